package oracle.fieldedit;

/**
 * An adapter class for reacting to events from field panels. The
 * methods in this class are empty
 */
public class FieldAdapter implements FieldListener {

	/**
	 * A Field Enter Focus Event
	 */
	public void fieldEnter(FieldEvent event) {

	}

	/**
	 * A Field Exit Focus Event
	 */
	public void fieldExit(FieldEvent event) {

	}

	/**
	 * A Field Picklist Selected Event
	 */
	public void fieldPicklistSelected(FieldEvent event) {

	}

	/**
	 * A Field KeyEvent Event
	 */
	public void fieldKeyEvent(FieldEvent fe) {

	}

}
