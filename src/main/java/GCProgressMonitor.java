/*
 * Runs a Trackable's start on a worker thread while a modal dialog shows its progress. show blocks
 * in setVisible until the dialog closes and then joins the worker. A Swing timer polls the task
 * every 50 ms for range, value and status, and disposes the dialog once the worker has ended and
 * the dialog is showing. Cancel calls stop on the task; any Throwable from start is kept and also
 * sets canceled, so callers check isCanceled and getThrowable after show returns.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * A modal dialog that runs a Trackable on a thread of its own and shows its progress. show()
 * returns once that thread has ended.
 */
public class GCProgressMonitor {

	private JFrame parent;
	private String title;
	private Trackable task;
	private boolean cancelable;

	private boolean canceled = false;
	private Throwable throwable = null;

	public GCProgressMonitor(JFrame parent, String title, Trackable task) {
		this(parent, title, task, true);
	}

	public GCProgressMonitor(JFrame parent, String title, Trackable task, boolean cancelable) {
		this.parent = parent;
		this.title = title;
		this.task = task;
		this.cancelable = cancelable;
	}

	public void show() {
		final JDialog dialog = new JDialog(parent, title, true);
		// The window's close button is ignored, so only the timer ends the dialog.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		final JProgressBar bar = new JProgressBar();
		bar.setStringPainted(true);
		final JLabel status = new JLabel(" ");

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(status, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		if (cancelable) {
			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					canceled = true;
					task.stop();
				}
			});
			panel.add(cancel, BorderLayout.SOUTH);
		}
		dialog.getContentPane().add(panel);
		dialog.setSize(350, cancelable ? 140 : 110);
		dialog.setLocationRelativeTo(parent);

		final Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					task.start();
				} catch (Throwable t) {
					throwable = t;
					canceled = true;
				}
			}
		}, title);

		// follows the task, and closes the dialog once it is showing and the task has ended
		final Timer timer = new Timer(50, null);
		timer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bar.setMinimum(task.getMinimum());
				bar.setMaximum(task.getMaximum());
				bar.setValue(task.getCurrent());
				status.setText(task.getStatus());
				// Waiting for isShowing matters when the worker ends before the dialog appears:
				// disposing then would leave the later modal setVisible call blocked for good.
				if (!worker.isAlive() && dialog.isShowing()) {
					timer.stop();
					dialog.dispose();
				}
			}
		});
		worker.start();
		timer.start();
		dialog.setVisible(true);
		try {
			// The timer disposes only after the worker has died, so this returns at once, and the
			// join makes the worker's writes to throwable and canceled visible here.
			worker.join();
		} catch (InterruptedException e) {
			canceled = true;
		}
	}

	public boolean isCanceled() {
		return canceled;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
