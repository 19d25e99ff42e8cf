package oracle.fieldedit;

import java.util.EventListener;

/**
 * FieldListener Interface that describes listeners for field events.
 */
public interface FieldListener extends EventListener {

    /**
     * This method describes the listener method that will be called following field focus.
     *
     * @param e The FieldEvent relating to focus entering a field.
     */
    void fieldEnter(FieldEvent e);

    /**
     * This method describes the listener method that will be called following field focus loss.
     *
     * @param e The FieldEvent relating to focus leaving a field.
     */
    void fieldExit(FieldEvent e);

    /**
     * This method describes the listener method that will be called following selection of a picklist item.
     *
     * @param e The FieldEvent relating to the selection of a picklist item.
     */
    void fieldPicklistSelected(FieldEvent e);

    /**
     * This method describes the listener method that will be called when key events occur while a data field has focus.
     *
     * @param e The FieldEvent relating key press events on a field with focus.
     */
    void fieldKeyEvent(FieldEvent e);

}
