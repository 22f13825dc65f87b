/**
 * A component that floats over its container: ContainerWidget.drawChildren leaves it out, and
 * its owner paints it itself.
 */
public class OverlayWidget extends Component {
}
