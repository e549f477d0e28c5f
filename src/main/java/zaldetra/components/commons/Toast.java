/*
 * Shows brief undecorated message windows over an owner component: each fades in, stays for a set
 * number of milliseconds, then fades out. makeToast builds and colours a Toast, and show() only
 * queues it. A lazily created Service starts one daemon Dispatchers thread, which takes toasts
 * from the shared queue one at a time. For each it builds the window and starts the fade-in on the
 * event thread, sleeps for the toast's duration, then starts the fade-out. Text, duration and
 * colours are read when the dispatcher builds the window, not when they are set.
 */
package zaldetra.components.commons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class Toast {

    public enum Style {NORMAL, SUCCESS, ERROR};
    /**
     * Durations are milliseconds, passed straight to Thread.sleep.
     */
    public static final int LENGTH_SHORT = 3000;
    public static final int LENGTH_LONG = 6000;

    public static final Color ERROR_RED = new Color(121, 0, 0);
    public static final Color SUCCESS_GREEN = new Color(22, 127, 57);
    public static final Color NORMAL_BLACK = new Color(0, 0, 0);

    /**
     * Fading moves 0.05 every 20 ms up to 0.8, so a fade in or out takes about 16 ticks, roughly
     * 320 ms.
     */
    private final float MAX_OPACITY = 0.8f;
    private final float OPACITY_INCREMENT = 0.05f;
    private final int FADE_REFRESH_RATE = 20;
    private final int WINDOW_RADIUS = 15;
    /**
     * Extra width in pixels added to the label's preferred width as padding.
     */
    private final int CHARACTER_LENGTH = 20;

    private final JDialog mToast;
    private Component mOwner;

    private String mText;
    private int mDuration;

    private Color mBackgroundColor = Color.BLACK;
    private Color mForegroundColor = Color.WHITE;

    public Toast(Component owner) {
        mToast = new JDialog(ownerWindow(owner));
        mOwner = owner;
    }
    /**
     * getWindowAncestor only looks at a component's parents, so frames and dialogs are returned as
     * themselves. A null owner gives a dialog with no owner.
     */
    static Window ownerWindow(Component c) {
        if (c == null) {
            return null;
        }
        if (c instanceof JFrame) {
            return (JFrame) c;
        }
        if (c instanceof JDialog) {
            return (JDialog) c;
        }
        return SwingUtilities.getWindowAncestor(c);
    }

    private void createGUI() {
        mToast.setLayout(new GridBagLayout());
        mToast.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The rounded shape is rebuilt on every resize so its corners follow the window's
                // current size.
                mToast.setShape(new RoundRectangle2D.Double(0, 0, mToast.getWidth(), mToast.getHeight(), WINDOW_RADIUS, WINDOW_RADIUS));
            }
        });
        mToast.setAlwaysOnTop(true);
        // setOpacity requires an undecorated dialog, and this must be set before the dialog is
        // first shown.
        mToast.setUndecorated(true);
        // The toast never takes keyboard focus away from the owner's window.
        mToast.setFocusableWindowState(false);
        mToast.setModalityType(Dialog.ModalityType.MODELESS);

        mToast.getContentPane().setBackground(mBackgroundColor);

        JLabel label = new JLabel(mText);
        label.setForeground(mForegroundColor);
        label.setFont(new Font("Dialog", Font.BOLD, 16));

        // Height is fixed at 32 px, and width is the text's width plus 20 px.
        mToast.setSize(label.getPreferredSize().width + CHARACTER_LENGTH, 32);
        mToast.add(label);
    }

    private void fadeIn() {
        // The Swing timer ticks on the event thread, so every opacity change happens there.
        final Timer timer = new Timer(FADE_REFRESH_RATE, null);
        timer.setRepeats(true);

        timer.addActionListener(new ActionListener() {
            private float opacity = 0.0f;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                opacity += OPACITY_INCREMENT;
                // The clamp keeps float rounding from pushing the window past 0.8 on the last
                // tick.
                mToast.setOpacity(Math.min(opacity, MAX_OPACITY));

                if (opacity >= MAX_OPACITY) {
                    timer.stop();
                }
            }
        });

        // Starting fully transparent keeps the window from flashing at full opacity when it
        // becomes visible.
        mToast.setOpacity(0.0f);
        timer.start();
        mToast.setLocationRelativeTo(mOwner);
        mToast.setVisible(true);
    }

    private void fadeOut() {
        final Timer timer = new Timer(FADE_REFRESH_RATE, null);

        timer.setRepeats(true);
        timer.addActionListener(new ActionListener() {
            private float opacity = MAX_OPACITY;

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                opacity -= OPACITY_INCREMENT;
                mToast.setOpacity(Math.max(opacity, 0.0f));

                // The dialog is hidden and disposed only once it is fully transparent.
                if (opacity <= 0.0f) {
                    timer.stop();
                    mToast.setVisible(false);
                    mToast.dispose();
                }
            }
        });

        mToast.setOpacity(MAX_OPACITY);
        // fadeOut returns at once, so the dispatcher may start the next toast while this one is
        // still fading.
        timer.start();
    }

    public void show() {
        // Queues the toast. The first call also creates the service and starts its thread.
        Service.getService().queue.add(this);
    }

    public void setText(String text) {
        mText = text;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setBackground(Color backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setForeground(Color foregroundColor) {
        mForegroundColor = foregroundColor;
    }

    public static Toast makeToast(Component owner, String text) {
        return makeToast(owner, text, LENGTH_SHORT);
    }
    public static Toast makeToast(Component owner, String text, Style style) {
        return makeToast(owner, text, LENGTH_SHORT, style);
    }
    public static Toast makeToast(Component owner, String text, int duration) {
        return makeToast(owner, text, duration, Style.NORMAL);
    }
    public static Toast makeToast(Component owner, String text, int duration, Style style) {
        Toast toast = new Toast(owner);
        toast.mText = text;
        toast.mDuration = duration;
        // A null style keeps the default black background, and the foreground stays white for
        // every style.
        if (style == Style.SUCCESS) toast.mBackgroundColor = SUCCESS_GREEN;
        if (style == Style.ERROR) toast.mBackgroundColor = ERROR_RED;
        if (style == Style.NORMAL) toast.mBackgroundColor = NORMAL_BLACK;
        return toast;
    }

    private static class Service {

        private static Service _instance = null;

        private LinkedBlockingQueue<Toast> queue = new LinkedBlockingQueue<Toast>();
        /**
         * With one slot, toasts are shown one after another.
         */
        private Dispatchers[] mDispatchers = new Dispatchers[1];

        public void start() {
            // Running dispatchers are stopped first, so a restart never leaves two threads taking
            // from the queue.
            stop();
            for (int i = 0; i < mDispatchers.length; i++) {
                mDispatchers[i] = new Dispatchers(queue);
                mDispatchers[i].start();
            }
        }

        public void stop() {
            for (int i = 0; i < mDispatchers.length; i++) {
                if (mDispatchers[i] != null) {
                    mDispatchers[i].interrupt();
                    mDispatchers[i] = null;
                }
            }
        }

        public static Service getService() {
            if (_instance == null) {
                _instance = new Service();
                _instance.start();
            }
            return _instance;
        }
    }

    private static class Dispatchers extends Thread {

        private final BlockingQueue<Toast> queue;
        /**
         * Set before the real interrupt so run() can tell a stop request from any other interrupt.
         */
        private volatile boolean quit = false;

        private Dispatchers(BlockingQueue<Toast> queue) {
            this.queue = queue;
            setName("Toast.Dispatchers");
            setPriority(MIN_PRIORITY);
            // As a daemon, a waiting dispatcher does not keep the JVM alive.
            setDaemon(true);
        }

        @Override
        public void interrupt() {
            quit = true;
            super.interrupt();
        }

        @Override
        public void run() {
            while (true) {
                Toast toast;
                try {
                    toast = queue.take();
                } catch (InterruptedException ex) {
                    // An interrupt while waiting ends the loop only after stop(). Otherwise the
                    // thread goes back to waiting.
                    if (quit) {
                        break;
                    } else {
                        continue;
                    }
                }
                // invokeAndWait makes the sleep begin only once the window is built and visible.
                // Exceptions, including an interrupt during the sleep, are dropped, and the loop
                // moves on to the next toast.
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        toast.createGUI();
                        toast.fadeIn();
                    });
                    Thread.sleep(toast.mDuration);
                    SwingUtilities.invokeAndWait(toast::fadeOut);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Demo: a button that shows a one-second toast over a 500 by 300 frame.
     */
    public static void main(String... args) {
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(new Dimension(500, 300));
        JButton b = new JButton("Toast!");
        b.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Toast.makeToast(frame, "Annotations were successfully saved.", 1000).show();
            }
        });
        frame.add(b);
        frame.setVisible(true);
    }
}
