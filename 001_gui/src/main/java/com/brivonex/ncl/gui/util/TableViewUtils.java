package com.brivonex.ncl.gui.util;

import com.google.common.collect.ImmutableList;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;

import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

public final class TableViewUtils {

    /**
     * Builds new columns on every call, since a TableColumn can belong to only one TableView.
     */
    public static ImmutableList<TableColumn<CruiseTape, String>> getTableColumns() {
        final String barcode = Labels.getLocalizedlabelString(Labels.LabelStrings.bar_code);
        final TableColumn<CruiseTape, String> column1 = new TableColumn<>(barcode);
        // The names are looked up by reflection on CruiseTape (barcodeProperty or getBarcode).
        // Renaming that accessor leaves the column blank without any error.
        column1.setCellValueFactory(new PropertyValueFactory<>("barcode"));

        final String size = Labels.getLocalizedlabelString(Labels.LabelStrings.size);
        final TableColumn<CruiseTape, String> column2 = new TableColumn<>(size);
        column2.setCellValueFactory(new PropertyValueFactory<>("size"));

        final String type = Labels.getLocalizedlabelString(Labels.LabelStrings.type);
        final TableColumn<CruiseTape, String> column3 = new TableColumn<>(type);
        column3.setCellValueFactory(new PropertyValueFactory<>("type"));

        final String id = Labels.getLocalizedlabelString(Labels.LabelStrings.id);
        final TableColumn<CruiseTape, String> column4 = new TableColumn<>(id);
        column4.setCellValueFactory(new PropertyValueFactory<>("id"));

        return ImmutableList.of(column1, column2, column3, column4);
    }
}
