package oracle.fieldedit;

/**
 * An adapter class for reacting to events from FieldEdit. The methods
 * in this class are empty
 */
public class FieldEditAdapter implements FieldEditListener {

	/**
	 * A Field Edit Change Event
	 */
	public void fieldEditChanged(FieldEditEvent event) {
	}
}
