import java.util.TimerTask;

/**
 * With marqueeMode 1 the scroll restarts at minus loopWidth; otherwise the offset is reset.
 */
final class RestartScrollTask
        extends TimerTask {
    private final ScrollLabel owner;

    RestartScrollTask(ScrollLabel label) {
        this.owner = label;
    }

    public final void run() {
        if (this.owner.marqueeMode == 1) {
            this.owner.scrollX = -this.owner.loopWidth;
        } else {
            ScrollLabel.resetScrollOffset(this.owner, 0);
        }
    }
}
