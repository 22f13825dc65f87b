/*
 * Timer task whose run calls ScrollLabel.resumeScroll with its label and true.
 */
import java.util.TimerTask;

final class ResumeScrollTask
        extends TimerTask {
    private final ScrollLabel owner;

    ResumeScrollTask(ScrollLabel label) {
        this.owner = label;
    }

    public final void run() {
        ScrollLabel.resumeScroll(this.owner, true);
    }
}
