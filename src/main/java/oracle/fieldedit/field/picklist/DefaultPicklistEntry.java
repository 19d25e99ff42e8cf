/*
 * Simple picklist choice that pairs the text shown to the user with a value to commit. Ordering
 * and printing use the display text, while equality needs both strings to match.
 */
package oracle.fieldedit.field.picklist;

import java.io.Serializable;
import java.util.Objects;

public class DefaultPicklistEntry implements PicklistEntry, Serializable {

	private static final long serialVersionUID = 1L;
	private String displayValue;
	private String commitValue;

	public DefaultPicklistEntry() {
		super();
	}

	public DefaultPicklistEntry(String displayValue, String commitValue) {
		super();
		setDisplayValue(displayValue);
		setCommitValue(commitValue);
	}

	public void setCommitValue(String commitValue) {
		this.commitValue = commitValue;
	}

	@Override
	public String getCommitValue() {
		return commitValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	@Override
	public String getDisplayValue() {
		return displayValue;
	}

	/**
	 * Compares display values lexically. An argument that is not an entry is compared by its
	 * toString, so an entry showing "A" sorts before the plain string "B".
	 */
	@Override
	public int compareTo(Object o) {
		String stringValue = null;
		if (o instanceof PicklistEntry) {
			stringValue = ((PicklistEntry) o).getDisplayValue();
		} else {
			stringValue = o.toString();
		}
		return getDisplayValue().compareTo(stringValue);
	}

	/**
	 * Equal only when the display and commit values each match, with null matching only null. The
	 * other object's concrete class is not checked, so any PicklistEntry with the same strings is
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj != null && obj instanceof PicklistEntry) {
			PicklistEntry other = (PicklistEntry) obj;
			isEqual = ((getDisplayValue() != null
					&& other.getDisplayValue() != null && getDisplayValue()
					.equals(other.getDisplayValue())) || (getDisplayValue() == null && other
					.getDisplayValue() == null))
					&& ((getCommitValue() != null
							&& other.getCommitValue() != null && getCommitValue()
							.equals(other.getCommitValue())) || (getCommitValue() == null && other
							.getCommitValue() == null));
		}
		return isEqual;
	}

	/**
	 * Built from the same two strings as equals, so equal entries give equal hash codes.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(getDisplayValue(), getCommitValue());
	}

	/**
	 * Returns the display value, so converting an entry to a string gives its label.
	 */
	@Override
	public String toString() {
		return getDisplayValue();
	}

}
