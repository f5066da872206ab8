/**
 * A task that GCProgressMonitor runs on a thread of its own and follows.
 */
public interface Trackable {

	public int getCurrent();

	public int getMinimum();

	public int getMaximum();

	public String getStatus();

	public void start() throws Throwable;

	public void stop();
}
