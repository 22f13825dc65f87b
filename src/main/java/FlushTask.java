import java.util.TimerTask;

/**
 * Timer task that resumes the owner label's scrolling, passing true.
 */
final class FlushTask
        extends TimerTask {
    private final ScrollLabel owner;

    FlushTask(ScrollLabel label) {
        this.owner = label;
    }

    public final void run() {
        ScrollLabel.resumeScroll(this.owner, true);
    }
}
