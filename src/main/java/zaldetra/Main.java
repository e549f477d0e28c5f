package zaldetra;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import zaldetra.components.MainFrame;
import zaldetra.config.AppData;
import zaldetra.schedule.TaskScheduler;
import zaldetra.utils.Log;

public class Main {

    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Log.e(e);
        }
        // the device id may ask for the sudo password: read it before the services and the window need it
        AppData.get();
        new TaskScheduler().start();
        SwingUtilities.invokeLater(() -> MainFrame.getInstance().setVisible(true));
    }
}
