/*
 * Gathers the per-part customizations of the challenge screens into one object. Buttons get one
 * slot per ButtonType, and every other part gets a single slot. Each slot keeps a reference to the
 * object it was given rather than a copy, so later changes to that object are seen by whoever
 * reads it. A slot that was never set reads as null.
 */
package com.adyen.threeds2.customization;

import java.util.EnumMap;
import java.util.Map;

/**
 * The look of the SDK's challenge screens, given to {@code ThreeDS2Service.initialize}.
 */
public class UiCustomization {

    /**
     * These constants are the keys of the button map, so each constant can carry its own
     * ButtonCustomization.
     */
    public enum ButtonType {
        CANCEL,
        RESEND,
        VERIFY,
        CONTINUE,
        NEXT,
        OPEN_OOB_APP
    }

    private ToolbarCustomization toolbarCustomization;
    private LabelCustomization labelCustomization;
    private TextBoxCustomization textBoxCustomization;
    /**
     * An EnumMap holds at most one entry per key and rejects a null key with a
     * NullPointerException.
     */
    private final Map<ButtonType, ButtonCustomization> buttonCustomizations = new EnumMap<>(ButtonType.class);
    private SelectionItemCustomization selectionItemCustomization;
    private ExpandableInfoCustomization expandableInfoCustomization;
    private ScreenCustomization screenCustomization;

    public ToolbarCustomization getToolbarCustomization() {
        return toolbarCustomization;
    }

    public void setToolbarCustomization(ToolbarCustomization toolbarCustomization) {
        this.toolbarCustomization = toolbarCustomization;
    }

    public LabelCustomization getLabelCustomization() {
        return labelCustomization;
    }

    public void setLabelCustomization(LabelCustomization labelCustomization) {
        this.labelCustomization = labelCustomization;
    }

    public TextBoxCustomization getTextBoxCustomization() {
        return textBoxCustomization;
    }

    public void setTextBoxCustomization(TextBoxCustomization textBoxCustomization) {
        this.textBoxCustomization = textBoxCustomization;
    }

    public ButtonCustomization getButtonCustomization(ButtonType buttonType) {
        // A type that was never set returns null.
        return buttonCustomizations.get(buttonType);
    }

    /**
     * The arguments come customization first and type second. Setting the same type again replaces
     * the earlier entry, and a null type throws from the EnumMap.
     */
    public void setButtonCustomization(ButtonCustomization buttonCustomization, ButtonType buttonType) {
        buttonCustomizations.put(buttonType, buttonCustomization);
    }

    public SelectionItemCustomization getSelectionItemCustomization() {
        return selectionItemCustomization;
    }

    public void setSelectionItemCustomization(SelectionItemCustomization selectionItemCustomization) {
        this.selectionItemCustomization = selectionItemCustomization;
    }

    public ExpandableInfoCustomization getExpandableInfoCustomization() {
        return expandableInfoCustomization;
    }

    public void setExpandableInfoCustomization(ExpandableInfoCustomization expandableInfoCustomization) {
        this.expandableInfoCustomization = expandableInfoCustomization;
    }

    public ScreenCustomization getScreenCustomization() {
        return screenCustomization;
    }

    public void setScreenCustomization(ScreenCustomization screenCustomization) {
        this.screenCustomization = screenCustomization;
    }
}
