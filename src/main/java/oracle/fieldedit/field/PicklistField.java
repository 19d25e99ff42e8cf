/*
 * Lets a field take its value from a list of choices. It holds the available PicklistEntry items,
 * a case-sensitivity flag and the selected entry as its value, and it judges emptiness by the
 * entry's text.
 */
package oracle.fieldedit.field;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import oracle.fieldedit.field.picklist.PicklistEntry;

public class PicklistField extends DataField implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean caseSensitive;
	/**
	 * Starts as an empty list, so the getter returns a list and not null until a caller sets null.
	 */
	private List<PicklistEntry> pickListEntries = new ArrayList<PicklistEntry>();
	private PicklistEntry value;

	public PicklistField() {
		this("");
	}

	public PicklistField(String fieldName) {
		super(fieldName);
	}

	public boolean getPickListCaseSensitive() {
		return caseSensitive;
	}

	public void setPickListCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Returns the held list itself, so a caller that adds entries changes this field's choices.
	 */
	public List<PicklistEntry> getPickListEntries() {
		return pickListEntries;
	}

	public void setPickListEntries(List<PicklistEntry> pickListEntries) {
		this.pickListEntries = pickListEntries;
	}

	@Override
	public PicklistEntry getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		setValue((PicklistEntry) value);
	}

	public void setValue(PicklistEntry value) {
		this.value = value;
	}

	/**
	 * Empty when no entry is selected or when both of its strings are null or empty. For example,
	 * display "Yes" with commit "" counts as filled.
	 */
	@Override
	public boolean isValueEmpty() {
		if (value != null) {
			if ((value.getCommitValue() != null && !value.getCommitValue()
					.isEmpty())
					|| (value.getDisplayValue() != null && !value
							.getDisplayValue().isEmpty())) {
				return false;
			}
			return true;
		}
		return true;
	}
}
