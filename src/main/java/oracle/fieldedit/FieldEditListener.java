package oracle.fieldedit;

import java.util.EventListener;

/**
 * Listener interface for Field Edit Total Changes
 */
public interface FieldEditListener extends EventListener {

	/**
	 * Field Edit Model Changed Event
	 * 
	 *  This method is called by the model when
	 * one or more of the public attributes of the model change
	 * 
	 * @param event
	 */
	public void fieldEditChanged(FieldEditEvent event);
}
