package zaldetra.components;

import java.awt.Component;
import java.awt.Frame;

import juno.util.Strings;

import org.json.JSONArray;

import zaldetra.api.PortalApi;
import zaldetra.db.JsonMapper;
import zaldetra.lang.Lang;
import zaldetra.model.PdfTemplate;
import zaldetra.utils.Log;

/**
 * The template catalogue of the portal, listed to import like a .pdl file's templates.
 */
public class ImportPlantillaWebDialog extends ImportPlantillaDialog {

    /**
     * Constructor.
     *
     * @param parent parent frame to set if need modal dialog.
     * @param modal define if dialog block on focus.
     */
    public ImportPlantillaWebDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setTitle(Lang.get("ImportPlantillaWebDialog.title"));
        lblStatus.setText(Lang.get("ImportPlantillaWebDialog.lblStatus.text"));
    }

    private void loadTemplates() {
        PortalApi.get().templates().execute(json -> {
            JSONArray templates = json.getJSONArray("message");
            for (int i = 0; i < templates.length(); i++) {
                PdfTemplate template = JsonMapper.getInstance().readObject(templates.get(i).toString(), PdfTemplate.class);
                listModel.addElement(new ImportTemplateItem(template));
            }
            lblStatus.setText(templates.length() == 0 ? Lang.get("ImportPlantillaWebDialog.empty.text") : " ");
        }, error -> {
            Log.e(error);
            lblStatus.setForeground(java.awt.Color.red);
            lblStatus.setText(Strings.isEmpty(error.getMessage()) ? error.getClass().getName() : error.getMessage());
            lblStatus.setToolTipText(lblStatus.getText());
        });
    }

    /**
     * Show the portal's templates to import.
     *
     * @param component component to center the dialog over.
     * @return If templates were imported.
     */
    @Override
    public boolean showDialog(Component component) {
        resultOk = false;
        loadTemplates();
        setLocationRelativeTo(component);

        setVisible(true);

        return resultOk;
    }
}
