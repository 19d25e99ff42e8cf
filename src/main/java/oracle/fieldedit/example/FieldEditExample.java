/*
 * Shows a FieldEdit as a caller uses it: builds a model over a list of fields, puts the control in
 * a scrolling window and prints one line for each enter, exit and picklist event. Leaving an empty
 * required field is cancelled, so focus stays there until a value is typed.
 */
package oracle.fieldedit.example;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.fieldedit.AbstractFieldEditModel;
import oracle.fieldedit.FieldAdapter;
import oracle.fieldedit.FieldEdit;
import oracle.fieldedit.FieldEvent;
import oracle.fieldedit.field.BigDecimalField;
import oracle.fieldedit.field.DataField;
import oracle.fieldedit.field.DateField;
import oracle.fieldedit.field.IntegerField;
import oracle.fieldedit.field.PicklistField;
import oracle.fieldedit.field.TextField;
import oracle.fieldedit.field.picklist.DefaultPicklistEntry;

public class FieldEditExample {

	/**
	 * The caller's model: the fields in a list, in the order they are shown.
	 */
	static class ListFieldEditModel extends AbstractFieldEditModel {

		/**
		 * Holds the same DataField objects the caller configures, in display order, so index 0
		 * here is the field that setActiveField(0) activates.
		 */
		private final List<DataField> fields = new ArrayList<DataField>();

		/**
		 * Sets the caption before adding the field, with no duplicate check, so a field added
		 * twice gets two indexes.
		 */
		public void add(DataField field, String caption) {
			field.setCaption(caption);
			fields.add(field);
		}

		public int getFieldCount() {
			return fields.size();
		}

		public DataField getField(int index) {
			return fields.get(index);
		}
	}

	public static void main(String[] args) {
		// Builds and shows the Swing components on the event dispatch thread, where Swing expects
		// them to be created.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				show();
			}
		});
	}

	static void show() {
		ListFieldEditModel model = new ListFieldEditModel();

		TextField name = new TextField("name");
		name.setRequired(true);
		name.setMaxLength(20);
		model.add(name, "Name");

		TextField phone = new TextField("phone");
		// Each '#' takes one typed character and the dash is placed by the panel, so typing
		// 5551234 is shown and stored as 555-1234.
		phone.setInputMask("###-####");
		model.add(phone, "Phone");

		model.add(new IntegerField("quantity"), "Quantity");

		BigDecimalField price = new BigDecimalField("price");
		// Used while the field isn't focused, so 1234.5 shows as 1,234.50 there but as 1234.5
		// while it is being edited.
		price.setDisplayFormat(new DecimalFormat("#,##0.00"));
		model.add(price, "Price");

		model.add(new DateField("due"), "Due");

		PicklistField colour = new PicklistField("colour");
		colour.getPickListEntries().add(new DefaultPicklistEntry("Red", "R"));
		colour.getPickListEntries().add(new DefaultPicklistEntry("Green", "G"));
		colour.getPickListEntries().add(new DefaultPicklistEntry("Blue", "B"));
		model.add(colour, "Colour");

		TextField code = new TextField("code");
		// The value is set before the lock, and a locked field gets a non-editable editor, so
		// FE-001 can't be changed from the window.
		code.setValue("FE-001");
		code.setFieldLock(true);
		model.add(code, "Code");

		FieldEdit fieldEdit = new FieldEdit();
		fieldEdit.setModel(model);
		fieldEdit.addFieldListener(new FieldAdapter() {
			public void fieldEnter(FieldEvent event) {
				System.out.println("enter " + event.getField().getFieldName());
			}

			public void fieldExit(FieldEvent event) {
				DataField field = event.getField();
				// isValueEmpty counts null and "" as empty but a lone space as a value, so a
				// single space gets past this check.
				if (field.getRequired() && field.isValueEmpty()) {
					System.out.println(field.getFieldName() + " is required");
					// Cancelling the exit keeps focus in this field, so Tab or Enter doesn't move
					// on until a value is typed.
					event.setCancel(true);
				} else {
					System.out.println("exit " + field.getFieldName() + " = " + field.getValue());
				}
			}

			public void fieldPicklistSelected(FieldEvent event) {
				DataField field = event.getField();
				System.out.println("picked " + field.getFieldName() + " = " + field.getValue());
			}
		});

		JFrame frame = new JFrame("FieldEdit example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(fieldEdit));
		frame.setSize(320, 480);
		frame.setVisible(true);
		// Activates Name, the field at index 0, so typing starts there and its required check runs
		// on the first attempt to leave it.
		fieldEdit.setActiveField(0);
	}
}
