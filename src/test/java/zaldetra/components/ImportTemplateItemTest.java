package zaldetra.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import zaldetra.TestSupport;
import zaldetra.components.commons.CheckableListModel;
import zaldetra.config.AppConfigs;
import zaldetra.db.JsonMapper;
import zaldetra.model.PdfCut;
import zaldetra.model.PdfTemplate;

class ImportTemplateItemTest {

    static {
        TestSupport.freshHome();
    }

    private static PdfTemplate template(String name, int y) {
        PdfTemplate t = new PdfTemplate(name);
        t.rutaSalida = "/elsewhere/out";
        t.cuts.add(new PdfCut(10, y, 200, 100));
        return t;
    }

    @Test
    void exportThenImport() throws Exception {
        int before = PdfTemplate.read().size();
        File pdl = new File(System.getProperty("user.home"), "export.pdl");
        JsonMapper.getInstance().writeObject(List.of(template("A", 20), template("B", 120)), pdl);

        assertEquals(PdfTemplate.class, ImportTemplateItem.extToClass(pdl));
        List<ImportTemplateItem> items = JsonMapper.getInstance().readList(pdl, PdfTemplate.class).stream()
                .map(ImportTemplateItem::new).collect(Collectors.toList());
        assertTrue(ImportPlantillaDialog.importItems(items));

        List<PdfTemplate> saved = PdfTemplate.read();
        assertEquals(before + 2, saved.size());
        String got = saved.subList(before, saved.size()).stream()
                .map(t -> t.nombre + " " + t.rutaSalida + " " + t.cuts.get(0).getY())
                .collect(Collectors.joining("; "));
        String home = AppConfigs.PATH_APP_HOME;
        assertEquals("A " + home + " 20; B " + home + " 120", got);

        assertThrows(RuntimeException.class, () -> ImportTemplateItem.extToClass(new File(pdl.getParent(), "export.txt")));
    }

    @Test
    void freeVersionImportOverTheTemplatesLimitSavesNothing() throws Exception {
        int before = PdfTemplate.read().size();
        List<ImportTemplateItem> items = Collections.nCopies(AppConfigs.getTemplatesLimitForFreeVersion() + 1 - before,
                new ImportTemplateItem(template("C", 20)));
        assertFalse(ImportPlantillaDialog.importItems(items));
        assertEquals(before, PdfTemplate.read().size());
    }

    @Test
    void checkedItemsAreTheCheckedRowsStillInTheList() {
        CheckableListModel<String> list = new CheckableListModel<>();
        List.of("A", "B", "C").forEach(list::addElement);
        list.setChecked(2, true);
        list.setChecked(0, true);
        assertEquals(List.of("A", "C"), list.getCheckedItems());
        list.removeElement("C");
        assertEquals(List.of("A"), list.getCheckedItems());
    }
}
