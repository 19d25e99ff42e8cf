/*
 * Supplies the listener bookkeeping and the name lookup shared by field edit models, and leaves
 * getFieldCount and getField(int) to subclasses. Listeners are kept in a Swing EventListenerList
 * under the FieldEditListener.class key. The three fire helpers build a FieldEditEvent for all
 * fields, for one index or for a structure change, and pass it to fireFieldEditChanged, which
 * calls each listener. getField(String) is built on getFieldIndex, which walks the model through
 * the abstract getFieldCount and getField(int).
 */
package oracle.fieldedit;

import javax.swing.event.EventListenerList;

import oracle.fieldedit.field.DataField;

/**
 * Base implementation of a FieldEditModel that manages the registered
 * FieldEditListeners and the lookup of fields by name
 */
public abstract class AbstractFieldEditModel implements FieldEditModel {

	/**
	 * The Listener list
	 */
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Add a FieldEditListener to the model
	 */
	public void addFieldEditListener(FieldEditListener listener) {
		// Keyed by FieldEditListener.class, so fireFieldEditChanged can tell these entries apart
		// from any other listener type stored in the same list.
		listenerList.add(FieldEditListener.class, listener);
	}

	/**
	 * Remove a FieldEditListener from the model
	 */
	public void removeFieldEditListener(FieldEditListener listener) {
		// Removes the entry stored under the same class key that addFieldEditListener used.
		listenerList.remove(FieldEditListener.class, listener);
	}

	/**
	 * Get the listener’s that are registered with the model
	 */
	public FieldEditListener[] getListeners() {
		// EventListenerList builds an array of the runtime type FieldEditListener[] for this
		// class.
		return listenerList.getListeners(FieldEditListener.class);
	}

	/**
	 * Fire a FieldEdit Changed to the registered Listeners
	 */
	public void fireFieldEditChanged(FieldEditEvent event) {
		// Guaranteed to return a non null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying those
		// that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			// getListenerList holds alternating class and listener pairs, so the loop starts at
			// the last pair and steps back by two. The listener added last is therefore notified
			// first.
			if (listeners[i] == FieldEditListener.class) {
				// The listener sits in the slot just after its class key.
				FieldEditListener listener = (FieldEditListener) listeners[i + 1];
				listener.fieldEditChanged(event);
			}
		}
	}

	/**
	 * Fire entire set of Field Values Changed
	 */
	public void fireAllFieldValuesChanged() {
		// The single-argument constructor covers the range 0 to Integer.MAX_VALUE, which listeners
		// can read as every field.
		FieldEditEvent event = new FieldEditEvent(this);
		fireFieldEditChanged(event);
	}

	/**
	 * Fire a Field Value Changed to the registered Listeners
	 */
	public void fireFieldValueChanged(int index) {
		// Both the first and last index are set to this index, so the event names exactly one
		// field.
		FieldEditEvent event = new FieldEditEvent(this, index);
		fireFieldEditChanged(event);
	}

	/**
	 * Fire a FieldEdit Structure Changed to the registered Listeners
	 */
	public void fireFieldEditStructureChanged() {
		// A structure change names no field, so both indexes are -1 and the type is STRUCTURE
		// rather than UPDATE.
		FieldEditEvent event = new FieldEditEvent(this, -1, -1,
				FieldEditEvent.STRUCTURE);
		fireFieldEditChanged(event);
	}

	/**
	 * get Field index in Field Edit Model from Field Name
	 * 
	 * This method returns the 0 based Field Index that corresponds to the Field
	 * Name passed into the method. If the field is not found, this method
	 * returns -1.
	 * 
	 * @param fieldName
	 *            The name of the Field to locate
	 * @return int - the index of the Field or -1 if not found
	 */
	public int getFieldIndex(String fieldName) {
		// Stays -1 unless a name matches, which is the not-found result callers test for.
		int index = -1;
		//
		// Loop through each DataField in the model
		int fc = getFieldCount();
		// The scan is linear in field order and case-sensitive. With duplicate names the first
		// index wins, and a null fieldName never matches because equals(null) is false.
		for (int i = 0; i < fc; i++) {
			// get reference to the DataField
			DataField df = getField(i);
			// compare the DataField’s field name with the DataField
			// name we are searching for - if the names match then
			// set the index we found and break out of the loop
			if (df.getFieldName().equals(fieldName)) {
				// Record the match and stop, so later fields with the same name are never reached.
				index = i;
				break;
			}
		}
		// For example, with fields named "a", "b", "b", a search for "b" returns 1.
		return index;
	}

	/**
	 * get Field Item from field edit model based on field name
	 * 
	 * This method will perform a search for a DataField identified by the Field
	 * Name passed in and return the DataField reference. If the DataField cannot
	 * be matched, null is returned.
	 * 
	 * @param fieldName
	 *            The name of the Field to locate
	 * @return DataField - the Field references or null if not found
	 */
	public DataField getField(String fieldName) {
		// Remains null when getFieldIndex reports -1.
		DataField dataField = null;
		//
		// Get the index of the DataField identified by the Field Name
		int fieldIndex = getFieldIndex(fieldName);
		//
		// If the index is valid, then get reference to the DataField
		if (fieldIndex > -1) {
			// Delegates to the subclass's index lookup once the name has resolved to a position.
			dataField = getField(fieldIndex);
		}
		// Callers must handle null, because a missing name is not an error here.
		return dataField;
	}
}
