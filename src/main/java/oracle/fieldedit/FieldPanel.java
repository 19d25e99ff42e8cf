/*
 * Lays out a panel for one DataField inside a FieldEdit: a caption label above a data component
 * supplied by the subclass, in a single GridBagLayout column. initComponents asks the subclass for
 * its data component, so that component must exist before initComponents runs. setDataField must
 * be called before setupPanel, which writes the caption text and picks its colour from the focus
 * flag. Focus state is kept only as the caption's foreground colour: fieldFocusGained and
 * fieldFocusLost switch it, and hasFieldFocus reads it back. For that reason the two colour
 * setters recolour the label only when it currently shows the colour being replaced.
 */
package oracle.fieldedit;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.fieldedit.field.DataField;

/**
 * FieldPanel Abstract class that provides a template for the classes that display fields within FieldEdit controls.
 */
public abstract class FieldPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setDataField is called; while it is null, setupPanel leaves the panel unchanged.
     */
    protected DataField dataField;

    /**
     * Transient, so it is not serialized and stays null after deserialization until setFieldEdit
     * is called again.
     */
    protected transient FieldEdit fieldEdit;

    /**
     * Created only in initComponents; setFieldHeadingColor and hasFieldFocus use it without a null
     * check, so initComponents must have run first.
     */
    protected JLabel lblFieldCaption;

    /**
     * Colour for an unfocused caption; hasFieldFocus treats this colour as "not focused".
     */
    private Color captionTextColor = Color.black;

    /**
     * Colour for a focused caption; hasFieldFocus reports focus whenever the label shows this
     * colour.
     */
    private Color captionTextFocusedColor = Color.blue;

    /**
     * Create a FieldPanel instance.
     */
    public FieldPanel() {
        super();
        // Set the background colour for all fieldPanels
        setBackground(SystemColor.control);
    }

    /**
     * Caption in row 0 and data component in row 1 of column 0. weightx 1 stretches both
     * horizontally, and weighty 0 keeps them from taking extra height. The caption has no bottom
     * inset and the data component no top inset, so the two sit together with 5-pixel margins
     * elsewhere.
     */
    protected void initComponents() {
        lblFieldCaption = new JLabel();
        JComponent dataComponent = getDataComponent();

        // Placeholder text only; setupPanel replaces it with the field's caption.
        lblFieldCaption.setText("Label");

        this.setLayout(new GridBagLayout());
        this.add(lblFieldCaption, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(dataComponent, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    }

    /**
     * Asks the field panel to commit its contents to the dataset field.
     *
     * @return A boolean value indicating whether the commit was successful.
     */
    public abstract boolean commit();

    /**
     * Get the data component.
     *
     * @return A reference to the data component in the field panel.
     */
    public abstract JComponent getDataComponent();

    /**
     * Get a reference to the data entry component.
     *
     * @return A reference to the data entry component in the field panel.
     */
    public abstract JComponent getEditorComponent();

    /**
     * May be overridden in the individual field panel classes for any required gui changes when gaining focus.
     */
    protected void fieldFocusGained() {
        // Changing the colour is what marks the panel as focused for hasFieldFocus, so overrides
        // should call this.
        setFieldHeadingColor(captionTextFocusedColor);
    }

    /**
     * May be overridden in the individual field panel classes for any required gui changes when losing focus.
     */
    protected void fieldFocusLost() {
        // Restoring the unfocused colour is what makes hasFieldFocus return false again.
        setFieldHeadingColor(captionTextColor);
    }

    /**
     * Get a DataField instance that is bound to this field panel.
     *
     * @return A reference to the DataField instance that is bound to the field panel.
     */
    public DataField getDataField() {
        return dataField;
    }

    /**
     * Set/bind a field object that this field panel will use when displaying data.
     *
     * @param dataField A reference to the DataField instance that is to be bound to this field panel.
     */
    public void setDataField(DataField dataField) {
        this.dataField = dataField;
    }

    /**
     * Requires the label created by initComponents.
     */
    void setFieldHeadingColor(Color headingColor) {
        lblFieldCaption.setForeground(headingColor);
    }

    public abstract void setDataFontSize(float fontSize);

    public void setupPanel(boolean hasFocus) {
        // Without a bound DataField the label keeps its previous text and colour.
        if (dataField == null)
            return;

        // Required fields are marked with a leading asterisk
        String fieldCaption = dataField.getRequired() ? "* " : "";
        // Example: a required field captioned "Name" is shown as "* Name"; an optional one as
        // "Name".
        fieldCaption += dataField.getCaption();
        lblFieldCaption.setText(fieldCaption);

        // Set the field heading colour
        if (hasFocus) {
            setFieldHeadingColor(captionTextFocusedColor);
        } else {
            setFieldHeadingColor(captionTextColor);
        }
    }

    protected abstract void tearDown();

    public void setFieldEdit(FieldEdit fieldEdit) {
        this.fieldEdit = fieldEdit;
    }

    /**
     * Returns a reference to the FieldEdit in whose context this control is created.
     *
     * @return A reference to the FieldEdit instance with which the control is associated.
     */
    public FieldEdit getFieldEdit() {
        return fieldEdit;
    }

    /**
     * Set/bind a color to be used for drawing field text headings when the field does not have focus.
     *
     * @param fieldHeadingTextColor The color to be used for drawing field text headings when the field does not
     *        have focus.
     */
    public void setCaptionTextColor(Color fieldHeadingTextColor) {
        if (lblFieldCaption != null) {
            // Example: if the label is black (unfocused) and the caption colour becomes gray, the
            // label turns gray at once; if it is blue (focused), it stays blue and gray applies on
            // the next focus loss.
            if (lblFieldCaption.getForeground().equals(captionTextColor)) {
                lblFieldCaption.setForeground(fieldHeadingTextColor);
            }
        }
        // Stored even when the label does not exist yet, and used once setupPanel or a focus
        // change applies it.
        this.captionTextColor = fieldHeadingTextColor;
    }

    /**
     * Get a color to be used for drawing field text headings when the field does not have focus.
     *
     * @return The color to be used for drawing field text headings when the field does not have focus.
     */
    public Color getCaptionTextColor() {
        return captionTextColor;
    }

    /**
     * Set/bind a color to be used for drawing field text headings when the field has focus.
     *
     * @param fieldHeadingTextFocusedColor The color to be used for drawing field text headings when the field has
     *        focus.
     */
    public void setCaptionTextFocusedColor(Color fieldHeadingTextFocusedColor) {
        if (lblFieldCaption != null) {
            // Recolours only a label that currently shows the old focused colour, so hasFieldFocus
            // still returns true after the change.
            if (lblFieldCaption.getForeground().equals(captionTextFocusedColor)) {
                lblFieldCaption.setForeground(fieldHeadingTextFocusedColor);
            }
        }
        this.captionTextFocusedColor = fieldHeadingTextFocusedColor;
    }

    /**
     * Get a color to be used for drawing field text headings when the field has focus.
     *
     * @return The color to be used for drawing field text headings when the field has focus.
     */
    public Color getCaptionTextFocusedColor() {
        return captionTextFocusedColor;
    }

    /**
     * Uses the text color to indicate whether a field has focus.
     *
     * @return false if the field doesn't have the focus, true if it does have the focus, determined by the current
     *         color of its text.
     */
    boolean hasFieldFocus() {
        // Compares colours with equals, so if both caption colours are set equal, a label in that
        // colour counts as focused whether or not it has focus.
        if (lblFieldCaption.getForeground().equals(captionTextFocusedColor)) {
            return true;
        }
        return false;
    }
}
