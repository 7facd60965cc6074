/*
 * Builds the barcode, size, type and id table columns for CruiseTape rows, each with a localized
 * header from Labels. PropertyValueFactory reads each cell by reflection, so CruiseTape must
 * expose matching property or getter methods.
 */
package com.brivonex.ncl.gui.util;

import com.google.common.collect.ImmutableList;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;

import javafx.scene.control.TableColumn;
import javafx.scene.control.cell.PropertyValueFactory;

public final class TableViewUtils {

    public static ImmutableList<TableColumn<CruiseTape, String>> getTableColumns() {
        final String barcode = Labels.getLocalizedlabelString(Labels.LabelStrings.bar_code);
        final TableColumn<CruiseTape, String> barcodeColumn = new TableColumn<>(barcode);
        // PropertyValueFactory looks first for barcodeProperty() and then for getBarcode() on
        // CruiseTape. If that method is renamed, the cells stay empty and nothing fails at compile
        // time.
        barcodeColumn.setCellValueFactory(new PropertyValueFactory<>("barcode"));

        final String size = Labels.getLocalizedlabelString(Labels.LabelStrings.size);
        final TableColumn<CruiseTape, String> sizeColumn = new TableColumn<>(size);
        sizeColumn.setCellValueFactory(new PropertyValueFactory<>("size"));

        final String type = Labels.getLocalizedlabelString(Labels.LabelStrings.type);
        final TableColumn<CruiseTape, String> typeColumn = new TableColumn<>(type);
        typeColumn.setCellValueFactory(new PropertyValueFactory<>("type"));

        final String id = Labels.getLocalizedlabelString(Labels.LabelStrings.id);
        final TableColumn<CruiseTape, String> idColumn = new TableColumn<>(id);
        idColumn.setCellValueFactory(new PropertyValueFactory<>("id"));

        // New columns are created on every call, so each table gets its own instances. The order
        // in this list is the display order.
        return ImmutableList.of(barcodeColumn, sizeColumn, typeColumn, idColumn);
    }
}
