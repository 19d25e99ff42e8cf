/*
 * Lays out one editor panel per field of a FieldEditModel in a single-column grid, tracks which
 * field is active, and turns focus changes and Tab/Enter presses into fieldEnter, fieldExit, key
 * and picklist events for FieldListeners. Editors report focus to this object. focusGained maps
 * the editor to its index and calls setActiveField, which asks exit listeners for permission,
 * moves focus and then fires enter. A permanent-focus-owner listener on the keyboard focus
 * manager, added in addNotify and removed in removeNotify, decides whether a focus gain is real. A
 * scroll pane can step through the fields one panel at a time.
 */
package oracle.fieldedit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.fieldedit.field.DataField;
import oracle.fieldedit.field.DateField;
import oracle.fieldedit.field.NumberField;
import oracle.fieldedit.field.PicklistField;

public class FieldEdit extends JComponent implements Serializable, FocusListener, FieldEditListener, 
	Scrollable, PropertyChangeListener { 
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Traces focus and traversal decisions at FINEST level only.
	 */
	private static Logger logger = Logger.getLogger(FieldEdit.class.getCanonicalName());

	private static final String PROP_PFO = "permanentFocusOwner";
	/**
	 * Set to TRAVERSAL_FORWARD for a forward field step and TRAVERSAL_BACKWARD for a backward one,
	 * and to a _COMPONENT value when Ctrl leaves the component. It is copied into exit events and
	 * reset to TRAVERSAL_UNDETERMINED by setActiveField.
	 */
	private int lastTraversalDirection = FieldEvent.TRAVERSAL_UNDETERMINED;

	/**
	 * Errors from jbInit are printed and ignored, so the component is still built with the default
	 * caption colours.
	 */
	public FieldEdit() {
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		this.captionTextColor = Color.black;
		this.captionTextFocusedColor = Color.blue;
		
		// Empty forward and backward key sets mean the focus manager does not treat Tab as
		// traversal here or in children that inherit these sets, so Tab reaches the editors and
		// fireFieldKeyEvent decides where focus goes.
		Set<KeyStroke> forwardTraversalKeys = new HashSet<KeyStroke>();
		setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardTraversalKeys);
		
		Set<KeyStroke> backwardTraversalKeys = new HashSet<KeyStroke>();
		setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardTraversalKeys);
		
		/*
		 * This forces the active field to be set again whenever FieldEdit itself
		 * gains focus.
		 */
		this.addFocusListener ( new FocusListener ( ) {
			
			// With no active field (index -1) this call is out of range and does nothing.
			public void focusGained (FocusEvent e) {
				// Re-activate the current field without firing enter/exit events.
				setActiveField(getActiveIndex(), false);
			}

			public void focusLost (FocusEvent e) {				
			}
		});
	}

	/**
	 * Holds exactly one FieldPanel per model field, in model order, so a component index here
	 * equals a field index.
	 */
	private JPanel fieldEditPanel = new JPanel ();
	private BorderLayout borderLayout1 = new BorderLayout ();
	private GridLayout gridLayout1;
	/**
	 * Placed in CENTER so it takes the spare height, keeping the field grid in NORTH at its
	 * preferred height.
	 */
	private JPanel panel1 = new JPanel ();

	/**
	 * Never changed, so the grid is always one column.
	 */
	private int maxColumns = 1;
	/**
	 * -1 means no active field. It may point past the model's end after the model shrinks, which
	 * getActiveField guards against.
	 */
	private int activeIndex = -1;
	private boolean allowExitingComponent = false;
	/**
	 * Not serialized; after deserialization the component has no model until setModel is called.
	 */
	private transient FieldEditModel fieldEditModel;
	/**
	 * Together these suppress field handling when an editor regains focus while the permanent
	 * focus owner has not changed since the last handled focusGained, for example after a
	 * temporary popup.
	 */
	private transient Object lastPermFocusOwner = null;
	private transient boolean permFocusOwnerChanged = true;
	/**
	 * When an exit veto sends focus back, focusGained events for every other component are ignored
	 * until this one gains focus.
	 */
	private transient Component finalFocusDest = null;
	/**
	 * True only while exit listeners run, so a setActiveField call from a listener does not start
	 * a nested exit round.
	 */
	private boolean inFireFieldExit = false;

	private Color captionTextColor;
	private Color captionTextFocusedColor;

	/**
	 * BorderLayout with the grid in NORTH. The grid's rows and columns are reset in layoutFields
	 * once the field count is known.
	 */
	private void jbInit() throws Exception {
		gridLayout1 = new GridLayout ( 1, 1 );
		gridLayout1.setHgap ( 0 );
		gridLayout1.setVgap ( 0 );

		this.setLayout ( borderLayout1 );
		fieldEditPanel.setLayout ( gridLayout1 );
		borderLayout1.setHgap ( 0 );
		borderLayout1.setVgap ( 0 );
		this.add ( fieldEditPanel, BorderLayout.NORTH );
		panel1.setBackground ( this.getBackground ( ) );
		this.add ( panel1, BorderLayout.CENTER );
		
		// This goes through the overridden setBackground, so both inner panels also get the system
		// control colour.
		this.setBackground ( SystemColor.control );
	}

	/**
	 * Only forgets the index: no exit or enter events fire and no panel is reset.
	 */
	public void clearActiveField () {
		activeIndex = -1;
	}

	public FieldEditModel getModel () {
		return fieldEditModel;
	}

	/**
	 * Listener registration moves with the model, so only the current model notifies this
	 * component. Setting the same model again does not rebuild the panels.
	 */
	public void setModel ( FieldEditModel model ) {
		if ( fieldEditModel != model ) {
			if ( fieldEditModel != null )
				fieldEditModel.removeFieldEditListener ( this );

			fieldEditModel = model;

			if ( fieldEditModel != null )
				fieldEditModel.addFieldEditListener ( this );

			layoutFields ();
		}
	}

	public void addFieldListener ( FieldListener fieldListener ) {
		listenerList.add ( FieldListener.class, fieldListener );
	}

	/**
	 * EventListenerList stores pairs of class and listener, so the loop steps by two and reads the
	 * listener at i+1. A fresh event is built for each listener.
	 */
	void fireFieldEnter () {
		// Guaranteed to return a non-null array
		Object [ ] listeners = listenerList.getListenerList ( );
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
			if ( listeners [ i ] == FieldListener.class ) {
				FieldEvent event = new FieldEvent ( this, getActiveField ( ) );
				event.setTraversalDirection ( lastTraversalDirection );
				( (FieldListener) listeners [ i + 1 ] ).fieldEnter ( event );
			}
		}
	}

	/**
	 * Every exit listener is called even after one cancels. Any single cancel makes the result
	 * false, e.g. two listeners where the second cancels give true & false = false. Returns true
	 * at once when no field is active.
	 */
	boolean fireFieldExit () {
		// Guaranteed to return a non-null array
		Object [ ] listeners = listenerList.getListenerList ( );
		boolean canExit = true;
		DataField activeField = getActiveField ( );

		if ( activeField != null ) {
			try {
				inFireFieldExit = true;

				// Process the listeners last to first, notifying
				// those that are interested in this event
				for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
					if ( listeners [ i ] == FieldListener.class ) {
						FieldEvent event = new FieldEvent ( this, activeField );
						event.setTraversalDirection ( lastTraversalDirection );
						( (FieldListener) listeners [ i + 1 ] ).fieldExit ( event );
						// Accumulates vetoes; one cancelled event keeps canExit false for the rest
						// of the loop.
						canExit &= !event.getCancel ( );
					}
				}
			}
			finally {
				inFireFieldExit = false;
			}
		}

		return canExit;
	}

	/**
	 * Returns the index of the next unlocked field after the active one.
	 *
	 * @return nextFocusableIndex, or -1 if there is none
	 */
	public int nextFocusableIndex () {
		// Assumes a model is set. With activeIndex -1 the scan starts at field 0; with fields 1
		// and 2 locked and field 0 active, it returns 3.
		int nextFocusableIndex = -1;
		int fieldCount = fieldEditModel.getFieldCount ();
		DataField dataField;

		for ( int i = activeIndex + 1; i < fieldCount; i++ ) {
			dataField = fieldEditModel.getField ( i );

			if ( !dataField.getFieldLock () ) {
				nextFocusableIndex = i;
				break;
			}
		}

		return nextFocusableIndex;
	}

	/**
	 * Returns the index of the previous unlocked field before the active one.
	 *
	 * @return previousFocusableIndex, or -1 if there is none
	 */
	public int previousFocusableIndex () {
		int previousFocusableIndex = -1;
		DataField dataField;

		// With activeIndex 0 or -1 the loop never runs, so the result is -1.
		for ( int i = activeIndex - 1; i > -1; i-- ) {
			dataField = fieldEditModel.getField ( i );

			if ( !dataField.getFieldLock () ) {
				previousFocusableIndex = i;
				break;
			}
		}

		return previousFocusableIndex;
	}

	/**
	 * Handles Tab and Enter (Enter behaves like Tab) on KEY_PRESSED to move focus. It then
	 * swallows every Tab/Enter press, release and typed event, and forwards all other key events
	 * to the listeners.
	 */
	void fireFieldKeyEvent ( KeyEvent keyEvent ) {
		if ( keyEvent.getID () == KeyEvent.KEY_PRESSED ) {
			int keyCode = keyEvent.getKeyCode (); // VK_TAB and VK_ENTER handled.
			// The two masks are added before the AND, so either the old-style or the extended
			// Shift bit counts. The Ctrl test works the same way.
			boolean shiftIsDown = (keyEvent.getModifiers () & KeyEvent.SHIFT_MASK + KeyEvent.SHIFT_DOWN_MASK) > 0;
			boolean ctrlIsDown = (keyEvent.getModifiers () & KeyEvent.CTRL_MASK + KeyEvent.CTRL_DOWN_MASK) > 0;

			switch ( keyCode ) { // determine what key code was pressed
				case KeyEvent.VK_ENTER:
				case KeyEvent.VK_TAB: {

					if ( shiftIsDown ) {
						if ( ctrlIsDown ) // Ctrl-Shift: leave the component backwards
						{
							// Ctrl-Shift always leaves the component backwards, moving focus to
							// whatever precedes FieldEdit itself.
							lastTraversalDirection = FieldEvent.TRAVERSAL_BACKWARD_COMPONENT;
							allowExitingComponent = true;

							logger.finest("fireFieldKeyEvent: Ctrl-Shift focusPreviousComponent");
							KeyboardFocusManager.getCurrentKeyboardFocusManager ().focusPreviousComponent ( this );
						}
						else {
							// Shift alone steps back one field. From field 0 it wraps only when
							// there are at least two panels, and with a single panel nothing
							// happens.
							lastTraversalDirection = FieldEvent.TRAVERSAL_BACKWARD;

							// Focus is changed manually here rather than by the
							// default traversal mechanism.
							int componentCount = fieldEditPanel.getComponentCount ();

							if ( componentCount > 0 ) {
								if ( activeIndex > 0 ) {
									logger.finest("fireFieldKeyEvent: Shift focusPreviousComponent");
									KeyboardFocusManager.getCurrentKeyboardFocusManager ().focusPreviousComponent ();
								}
								else if ( componentCount > 1 ) {
									// Asks the focus cycle root's traversal policy for the
									// component after the last field panel and requests focus
									// there.
									logger.finest("fireFieldKeyEvent: Shift, Wrap to last field");
									// Wrap manually using the traversal policy.
									Component comp = getFocusCycleRootAncestor ().
										getFocusTraversalPolicy ().
										getComponentAfter (
											getFocusCycleRootAncestor (),
											fieldEditPanel.getComponent ( componentCount - 1 ) );
									if ( comp != null )
										comp.requestFocusInWindow ();
								}
							}
						}
					}
					else {
						if ( ctrlIsDown ) // Ctrl: leave the component forwards
						{
							// Ctrl alone leaves forwards. Traversal starts from the last field's
							// editor, not from FieldEdit, so focus lands past all the fields
							// instead of on one of them.
							lastTraversalDirection = FieldEvent.TRAVERSAL_FORWARD_COMPONENT;
							allowExitingComponent = true;

							int componentCount = fieldEditPanel.getComponentCount ();
							logger.finest("fireFieldKeyEvent: Ctrl focusNextComponent");
							
							if ( componentCount > 0 ) 
							{
								Component lastComponent = fieldEditPanel.getComponent ( componentCount - 1);
								if ( lastComponent instanceof FieldPanel )
								{
									lastComponent = ((FieldPanel)lastComponent).getEditorComponent();
								}
								KeyboardFocusManager.getCurrentKeyboardFocusManager ().focusNextComponent ( lastComponent );
							}
							else
							{
								KeyboardFocusManager.getCurrentKeyboardFocusManager ().focusNextComponent ( this );
							}
						}
						else {
							// Plain Tab or Enter steps forward. On the last field it wraps only
							// when there are at least two panels.
							lastTraversalDirection = FieldEvent.TRAVERSAL_FORWARD;

							int componentCount = fieldEditPanel.getComponentCount ();

							if ( componentCount > 0 ) 
							{
								if ( activeIndex < componentCount - 1 ) 
								{
									logger.finest("fireFieldKeyEvent: focusNextComponent");
									KeyboardFocusManager.getCurrentKeyboardFocusManager ().focusNextComponent ();
								}
								else if ( componentCount > 1 ) 
								{
									// Uses the traversal policy on the first panel, mirroring the
									// backward wrap above.
									logger.finest("fireFieldKeyEvent: Wrap to first field");
									// Wrap manually using the traversal policy.
									Component comp = getFocusCycleRootAncestor ().
										getFocusTraversalPolicy ().
										getComponentAfter (
											getFocusCycleRootAncestor (),
											fieldEditPanel.getComponent ( 0 ) );
									if ( comp != null )
										comp.requestFocusInWindow ();
								}
							}
						}
					}
				}
			}
		}

		// Tab and Enter are consumed here and not passed on to the listeners.
		if ( keyEvent.getID () == KeyEvent.KEY_PRESSED ||
				keyEvent.getID () == KeyEvent.KEY_RELEASED ) {
			// This runs for every Tab/Enter press, including those that moved no focus, so
			// FieldListeners never see these keys.
			int keyCode = keyEvent.getKeyCode ();

			if ( keyCode == KeyEvent.VK_TAB || keyCode == KeyEvent.VK_ENTER ) {
				keyEvent.consume ();
				return;
			}
		}
		else if ( keyEvent.getID () == KeyEvent.KEY_TYPED ) {
			char keyChar = keyEvent.getKeyChar ();

			if ( keyChar == '\t' || keyChar == '\n' ) {
				keyEvent.consume ();
				return;
			}
		}

		// Guaranteed to return a non-null array
		Object [ ] listeners = listenerList.getListenerList ( );
		// Every listener gets the same event, carrying the active field (null when none) and the
		// raw key event.
		FieldEvent fieldEvent = new FieldEvent ( this, getActiveField () );
		fieldEvent.setKeyEvent ( keyEvent );

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
			if ( listeners [ i ] == FieldListener.class ) {
				( (FieldListener) listeners [ i + 1 ] ).fieldKeyEvent ( fieldEvent );
			}
		}
	}

	/**
	 * Called from outside this class; it fires on the currently active field, which may be null.
	 */
	public void firePicklistEntrySelected () {
		// Guaranteed to return a non-null array
		Object [ ] listeners = listenerList.getListenerList ( );
		FieldEvent fieldEvent = new FieldEvent ( this, getActiveField () );

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for ( int i = listeners.length - 2; i >= 0; i -= 2 ) {
			if ( listeners [ i ] == FieldListener.class ) {
				( (FieldListener) listeners [ i + 1 ] ).fieldPicklistSelected ( fieldEvent );
			}
		}
	}

	/**
	 * Null when there is no model, no active index, or an index at or past the field count.
	 */
	public DataField getActiveField () {
		DataField dataField = null;

		if ( activeIndex > -1 && fieldEditModel != null &&
				activeIndex < fieldEditModel.getFieldCount () ) {
			dataField = fieldEditModel.getField ( activeIndex );
		}

		return dataField;
	}

	public int getActiveIndex () {
		return activeIndex;
	}

	/**
	 * Returns null for negative or too-large indexes and for any child that is not a FieldPanel.
	 */
	private FieldPanel getFieldPanelAt ( int index ) {
		FieldPanel fieldPanel = null;

		if ( index >= 0 ) {
			int componentCount = fieldEditPanel.getComponentCount ();

			if ( index < componentCount ) {
				Component c = fieldEditPanel.getComponent ( index );

				if ( c instanceof FieldPanel )
					fieldPanel = (FieldPanel) c;
			}
		}

		return fieldPanel;
	}

	/**
	 * Finds the panel by identity; -1 for null or a panel not in fieldEditPanel.
	 */
	private int getFieldPanelComponentIndex ( FieldPanel fieldPanel ) {
		int compIndex = -1;

		if ( fieldPanel != null ) {
			int componentCount = fieldEditPanel.getComponentCount ();

			for ( int i = 0; i < componentCount; i++ ) {
				if ( fieldEditPanel.getComponent ( i ) == fieldPanel ) {
					compIndex = i;
					break;
				}
			}
		}

		return compIndex;
	}

	public boolean isFirstFieldActive () {
		return getActiveIndex () == 0;
	}

	/**
	 * With an empty model and no active field, -1 equals 0 - 1, so this returns true.
	 */
	public boolean isLastFieldActive () {
		boolean lastFieldActive = false;

		if ( fieldEditModel != null )
			lastFieldActive = activeIndex == fieldEditModel.getFieldCount () - 1;

		return lastFieldActive;
	}

	/**
	 * Resolves the name through the model. An index outside the field range makes setActiveField
	 * return false.
	 */
	public boolean setActiveField ( String sFieldName ) {
		if ( fieldEditModel == null )
			return false;

		int index = fieldEditModel.getFieldIndex ( sFieldName );
		return setActiveField ( index );
	}

	/**
	 * Stored for panels created later by createEditorPanel and pushed to every existing panel now.
	 * The focused colour below works the same way.
	 */
	public void setCaptionTextColor ( Color captionTextColor ) {
		this.captionTextColor = captionTextColor;

		int componentCount = fieldEditPanel.getComponentCount ();

		for ( int i = 0; i < componentCount; i++ ) {
			Component c = fieldEditPanel.getComponent ( i );

			if ( c instanceof FieldPanel ) {
				( (FieldPanel) c ).setCaptionTextColor ( captionTextColor );
			}
		}

		this.revalidate ();
		this.repaint ();
	}

	public Color getCaptionTextColor () {
		return captionTextColor;
	}

	public void setCaptionTextFocusedColor ( Color captionTextFocusedColor ) {
		this.captionTextFocusedColor = captionTextFocusedColor;

		int componentCount = fieldEditPanel.getComponentCount ();

		for ( int i = 0; i < componentCount; i++ ) {
			Component c = fieldEditPanel.getComponent ( i );

			if ( c instanceof FieldPanel ) {
				( (FieldPanel) c ).setCaptionTextFocusedColor ( captionTextFocusedColor );
			}
		}

		this.revalidate ();
		this.repaint ();
	}

	public Color getCaptionTextFocusedColor () {
		return captionTextFocusedColor;
	}

	public boolean setActiveField ( int index ) {
		return this.setActiveField(index, true);
	}
	
	/**
	 * Returns false without a model, for an out-of-range index, when an exit listener vetoes, or
	 * when no panel exists yet at that index. Returns true once the target panel is set up,
	 * whether or not focus actually arrived.
	 */
	boolean setActiveField ( int index, boolean fireEvents ) {
		if ( fieldEditModel == null )
			return false;

		// Bounds checking to avoid an array index out of bounds exception
		if ( index >= 0 && index < fieldEditModel.getFieldCount() ) {
			// Don't fire field exit if this is being called from fireFieldExit,
			// otherwise we'd recurse endlessly.
			if ( fireEvents && !inFireFieldExit && !fireFieldExit () )
				return false;

			// Clears the direction that fireFieldExit just used, so it cannot carry over into the
			// enter phase.
			lastTraversalDirection = FieldEvent.TRAVERSAL_UNDETERMINED;

			if ( index < fieldEditPanel.getComponentCount () ) {
				FieldPanel fieldPanelTo = getFieldPanelAt ( index );

				if ( fieldPanelTo != null ) {
					FieldPanel fieldPanelFrom = getFieldPanelAt ( activeIndex );

					// Updated before focus is requested, so the focusGained that follows finds i
					// == activeIndex and does not fire enter/exit a second time.
					activeIndex = index;

					// Resets the old panel at once, but only while it still shows field focus,
					// before the new panel's setupPanel runs.
					if ( fieldPanelFrom != null && fieldPanelFrom != fieldPanelTo && fieldPanelFrom.hasFieldFocus () ) {
						fieldPanelFrom.setupPanel ( false );
					}

					// Sets up the target panel before focus moves, so it is ready when its
					// editor's focus event arrives.
					fieldPanelTo.fieldFocusGained ();

					// Get the current focus owner; focus is requested only if it
					// is not already inside the target panel.
					
					Component focusOwner = 
						KeyboardFocusManager.getCurrentKeyboardFocusManager ().getFocusOwner ();
					
					// Finds the FieldPanel that holds the current focus owner, or null when focus
					// is outside the panels.
					FieldPanel fieldPanelFocused = (FieldPanel)SwingUtilities.getAncestorOfClass ( FieldPanel.class, focusOwner );
					boolean requestFocusSucceeded = false;
					
					boolean alreadyFocused = (fieldPanelFocused == fieldPanelTo ); 
					
					if ( !alreadyFocused ) {
						Window focusedWnd = KeyboardFocusManager.getCurrentKeyboardFocusManager ().getFocusedWindow ();

						// Also get the permanent focus owner.
						Component pfo = KeyboardFocusManager.getCurrentKeyboardFocusManager ().getPermanentFocusOwner ();
						
						
						logger.finest("SetActiveField: " + fieldPanelTo.getDataComponent ());
						requestFocusSucceeded = fieldPanelTo.getEditorComponent ().requestFocusInWindow ();
					
						if ( requestFocusSucceeded ) {
							logger.finest("SetActiveField succeeded.");
						} else {
							logger.finest("SetActiveField failed. Current Focus Owner: " + focusOwner );
							logger.finest(" -> Current Focused Window: " + focusedWnd);
							logger.finest(" -> Permanent Focus Owner: " + pfo );							
						}
					}

					// Focus did not move, so this returns true with activeIndex already changed,
					// but without resetting the old panel or firing fieldEnter.
					if ( !alreadyFocused && !requestFocusSucceeded )
						return true;

					if ( fieldPanelFrom != null && fieldPanelTo != fieldPanelFrom )
						fieldPanelFrom.setupPanel ( false );

					// Gives 1 for a move to the next panel and 2 for a move to the previous one,
					// e.g. from 3 to 4 gives 1. Any jump of more than one gives 0.
					determineTraversalDirection ( fieldPanelFrom, fieldPanelTo );

					if ( fireEvents )
						fireFieldEnter ();

					// The direction stays nonzero only while the enter listeners run.
					lastTraversalDirection = FieldEvent.TRAVERSAL_UNDETERMINED;

					return true;
				}
			}
		}

		return false;
	}

	public void removeFieldListener ( FieldListener fieldListener ) {
		listenerList.remove ( FieldListener.class, fieldListener );
	}

	/**
	 * Also recolours the inner panels and every field panel so no other colour shows through. New
	 * panels copy it in createEditorPanel.
	 */
	public void setBackground ( Color bg ) {
		super.setBackground ( bg );
		fieldEditPanel.setBackground ( bg );
		panel1.setBackground ( bg );

		int componentCount = fieldEditPanel.getComponentCount ();

		for ( int i = 0; i < componentCount; i++ ) {
			Component c = fieldEditPanel.getComponent ( i );

			if ( c instanceof FieldPanel ) {
				c.setBackground ( bg );
			}
		}

		this.revalidate ();
		this.repaint ();
	}

	/**
	 * Applies only to panels present now; the size is not stored on FieldEdit.
	 */
	public void setDataFontSize ( float fontSize ) {
		int componentCount = fieldEditPanel.getComponentCount ();

		for ( int i = 0; i < componentCount; i++ ) {
			Component c = fieldEditPanel.getComponent ( i );

			if ( c instanceof FieldPanel ) {
				( (FieldPanel) c ).setDataFontSize ( fontSize );
			}
		}

		this.revalidate ();
		this.repaint ();
	}

	/**
	 * Rebuilds all panels from the model. Old panels are torn down first because
	 * unregisterListeners finds them by position inside fieldEditPanel, which removeAll empties.
	 */
	protected void layoutFields () {
		unregisterListeners ();
		fieldEditPanel.removeAll ();

		if ( fieldEditModel == null )
			return;

		int fieldCount = fieldEditModel.getFieldCount ();

		if ( fieldCount > 0 ) {
			// With maxColumns 1, five fields give columns = 1 and rows = 5.
			int columns = Math.min ( maxColumns, fieldCount );
			int rows = fieldCount / maxColumns;

			gridLayout1.setRows ( rows );
			gridLayout1.setColumns ( columns );
		}

		for ( int i = 0; i < fieldCount; i++ ) {
			// Only the panel at activeIndex is built in focused state, so the active field
			// survives a rebuild.
			FieldPanel c = createEditorPanel ( fieldEditModel.getField ( i ), i == activeIndex );
			// FieldEdit listens on each editor, which is how focusGained and focusLost learn about
			// field changes.
			c.getEditorComponent ().addFocusListener ( this );
			fieldEditPanel.add ( c );
		}

		fieldEditPanel.revalidate ();
		fieldEditPanel.repaint ();
	}

	/**
	 * Visits every panel that is shown, so a new model with fewer fields, or none, still has each
	 * old panel torn down; getFieldPanelAt returns null for a child that is not a FieldPanel.
	 */
	protected void unregisterListeners () {
		int componentCount = fieldEditPanel.getComponentCount ();

		for ( int i = 0; i < componentCount; i++ ) {
			FieldPanel fieldPanel = getFieldPanelAt ( i );

			if ( fieldPanel != null ) {
				// Clears any input verifier, drops the focus listener and lets the panel release
				// its own resources.
				fieldPanel.getEditorComponent ().setInputVerifier ( null );
				fieldPanel.getEditorComponent ().removeFocusListener ( this );
				fieldPanel.tearDown ();
			}
		}
	}

	/**
	 * Picks the panel by field type in this order: date, picklist, number, then plain text for
	 * anything else.
	 */
	protected FieldPanel createEditorPanel ( DataField dataField, boolean hasFocus ) {
		FieldPanel comp = null;

		if ( dataField instanceof DateField ) {
			comp = new DateFieldPanel ();
		}
		else if ( dataField instanceof PicklistField ) {
			comp = new ComboBoxFieldPanel ();
		}
		else if ( dataField instanceof NumberField ) {
			comp = new NumberFieldPanel ();
		}
		else {
			comp = new TextFieldPanel ();
		}

		// The field, colours and owner are set before initComponents builds the panel, and
		// setupPanel runs last on the finished components.
		comp.setFieldEdit ( this );
		comp.setDataField ( dataField );
		comp.setBackground ( this.getBackground () );
		comp.setCaptionTextColor ( this.getCaptionTextColor () );
		comp.setCaptionTextFocusedColor ( this.getCaptionTextFocusedColor () );
		comp.initComponents ();
		comp.applyComponentOrientation ( this.getComponentOrientation () );
		comp.setupPanel ( hasFocus );

		return comp;
	}

	/**
	 * Commits only the active panel. Returns true when there is no active panel.
	 */
	public boolean commitEdits () {
		boolean commitSuccess = true;
		FieldPanel fieldPanel = getFieldPanelAt ( activeIndex );

		if ( fieldPanel != null )
			commitSuccess = fieldPanel.commit ();

		return commitSuccess;
	}

	private void determineTraversalDirection ( FieldPanel fieldPanelFrom, FieldPanel fieldPanelTo ) {
		lastTraversalDirection = FieldEvent.TRAVERSAL_UNDETERMINED;

		if ( fieldPanelFrom != null && fieldPanelTo != null ) {
			int fromIndex = getFieldPanelComponentIndex ( fieldPanelFrom );
			int toIndex = getFieldPanelComponentIndex ( fieldPanelTo );

			if ( fromIndex > -1 && toIndex > -1 ) {
				if ( (toIndex - fromIndex) == 1 ) {
					lastTraversalDirection = FieldEvent.TRAVERSAL_FORWARD;
				}
				else if ( (toIndex - fromIndex) == -1 ) {
					lastTraversalDirection = FieldEvent.TRAVERSAL_BACKWARD;
				}
			}
		}
	}
	
	/*
	 * Makes the field whose editor gained focus the active one, unless the
	 * permanent focus owner never changed since the last activation.
	 */
	public void focusGained ( FocusEvent e ) {
		
		// After an exit veto, focus events from other components are dropped until the component
		// focus was sent back to arrives. That arrival clears the guard and is then handled
		// normally.
		if ( finalFocusDest != null )
		{
			if (e.getComponent() != finalFocusDest ) {
				return;
			} else
				finalFocusDest = null;
		}
		
		// Only editors inside one of this component's field panels are handled. Focus elsewhere is
		// ignored.
		FieldPanel fieldPanelTo = (FieldPanel)SwingUtilities.getAncestorOfClass ( FieldPanel.class, e.getComponent() );
		if ( fieldPanelTo != null )
		{
			logger.finest("focusGained: " + getComponentName(e.getComponent()) + (e.isTemporary() ? " (temp)" : ""));
			
				int numComponents = fieldEditPanel.getComponentCount ();
				for ( int i = 0; i < numComponents; i++ ) {
					if ( fieldEditPanel.getComponent ( i ) == fieldPanelTo ) {

						// Skip field enter/exit handling if the permanent
						// focus owner didn't change.
						if ( !permFocusOwnerChanged ) {
							logger.finest("Skipping component setup; never lost focus.");
							return;
						}
						// Focus returning to the active field activates it without exit or enter
						// events. Focus on another field runs the full exit/enter cycle.
						boolean fireEvents = i != activeIndex;
						
						// A false result here means an exit listener vetoed, or no panel exists at
						// that index.
						if ( !setActiveField( i, fireEvents ) )
						{
							// setActiveField failed: reset focus to the old owner.
							
							final Component opposite = e.getOppositeComponent ();
							// Records the previous owner as the required next destination only
							// when it lies inside FieldEdit.
							if ( isAncestorOf( opposite ) )
							{
								finalFocusDest = e.getOppositeComponent();
								logger.finest("finalFocusDest set to " + getComponentName(opposite));
							}
							
							// Request focus later, outside the current focus event.
							if ( e.getOppositeComponent () != null )
							{
								// The request is deferred until the current focus event has been
								// processed, then focus returns to the previous owner.
								SwingUtilities.invokeLater ( new Runnable ( ) {
									@Override
									public void run ( ) {
										logger.finest("Resetting focus to: " + getComponentName(opposite) );
										
										if ( opposite.requestFocusInWindow () )
											logger.finest("reset focus succeeded.");
										else
											logger.finest("reset focus failed");
										}
									} );
							}
						}
						else
						{
							// Scrolls a parent viewport, if there is one, so the newly active
							// panel is visible.
							Rectangle panelBounds = fieldPanelTo.getBounds ();
							
							// Ensure this panel is visible on any parent viewport.
							scrollRectToVisible ( panelBounds );
						}
						
						// Records the owner that was just handled, so propertyChange can tell
						// later whether it really changed.
						lastPermFocusOwner = DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
						permFocusOwnerChanged = false;

						return;
					}
				}
			}
		}
		
	/**
	 * A temporary loss, such as to a popup, does not commit. A permanent loss commits the value
	 * and then tells the panel it lost focus.
	 */
	public void focusLost ( FocusEvent e ) {
		if ( e.isTemporary() ) {
			logger.finest("focusLost: " + getComponentName(e.getComponent()) + (e.isTemporary() ? " (temp)" : ""));
			return;
		}
		logger.finest("focusLost from: " + getComponentName(e.getComponent()) + " to: " + 
									getComponentName(e.getOppositeComponent()) + (e.isTemporary() ? " (temp)" : ""));

        FieldPanel fieldPanelFrom = (FieldPanel) SwingUtilities.getAncestorOfClass ( FieldPanel.class, e.getComponent() );
        if (fieldPanelFrom != null)
        {
            fieldPanelFrom.commit ( ); 
            fieldPanelFrom.fieldFocusLost();
        }
	}
	
	/**
	 * Builds a log label from the field's class and caption when the component sits in a field
	 * panel, otherwise from its class, with the hash code added. Returns null for null.
	 */
	private String getComponentName ( Component c ) {
		String compName = null;
		
		if ( c != null ) {
			
			FieldPanel fieldPanel = (FieldPanel)SwingUtilities.getAncestorOfClass(FieldPanel.class, c);
			if ( fieldPanel != null )
			{
				DataField df = fieldPanel.getDataField();
				if ( df != null )
				{
					compName = df.getClass().getName() + ": " + df.getCaption();
				}
			}
			
			if ( compName == null )
				compName = c.getClass().getName();
			
			compName = compName + " (" + Integer.toString(c.hashCode()) + ")";
		}
		return compName;
	}
	
	/**
	 * Tracks permanent focus owner changes while displayed and builds the panels before the peer
	 * is created.
	 */
	public void addNotify ( ) {
		
		DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener(PROP_PFO, this );
		
		layoutFields ();

		super.addNotify();
	}
	
	
	/**
	 * UPDATE refreshes the panels from the first to the last index, with the last index capped at
	 * count - 1. STRUCTURE or a null event rebuilds every panel. Any other type does nothing.
	 */
	public void fieldEditChanged (FieldEditEvent fieldEditEvent) {
		if ( fieldEditEvent != null && fieldEditEvent.getType() != FieldEditEvent.STRUCTURE )
		{
			if ( fieldEditEvent.getType() == FieldEditEvent.UPDATE )
			{
				int firstIndex = fieldEditEvent.getFirstIndex();
				// Assumes a model is set, since the event comes from that model.
				int fieldCount = getModel().getFieldCount();
				int lastIndex = ( fieldEditEvent.getLastIndex() < fieldCount 
									? fieldEditEvent.getLastIndex() : fieldCount - 1 );
				
				for ( int index = firstIndex; index <= lastIndex; index++ )
				{
					FieldPanel fieldPanel = getFieldPanelAt(index);
					if ( fieldPanel != null )
						fieldPanel.setupPanel ( index == activeIndex );
				}
			}
			return;
		}
		layoutFields();
	}
	
	/**
	 * Undoes addNotify's registration and detaches from every editor when the component leaves the
	 * display.
	 */
	public void removeNotify ( ) {
		DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener(PROP_PFO, this );
		
		unregisterListeners();

		super.removeNotify ( );
	}
	
	// ********************************************
	//   Implementation of Scrollable interface
	// ********************************************
	private FieldPanel getPrevFieldPanel(FieldPanel fieldPanel)
	{
		FieldPanel prevPanel = null;
		
		// Index 0 or an unknown panel gives null.
		int idx = getFieldPanelComponentIndex(fieldPanel);
		if ( idx > 0 )
			prevPanel = getFieldPanelAt(idx-1);
		
		return prevPanel;	
	}
	
	private FieldPanel getNextFieldPanel(FieldPanel fieldPanel)
	{
		FieldPanel nextPanel = null;
		
		// The last panel or an unknown panel gives null.
		int idx = getFieldPanelComponentIndex(fieldPanel);
		if ( idx > -1 && ( idx < fieldEditPanel.getComponentCount()-1 ) )
			nextPanel = getFieldPanelAt(idx+1);
		
		return nextPanel;	
	}

	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	/**
	 * Probes the panel at the top edge when scrolling up, or at the bottom edge when scrolling
	 * down, 5 pixels in from the left. Falls back to 10 when nothing is found or the move is not
	 * vertical.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		
		// default returned value
		int units = 10;
	    
	    if ( orientation == SwingConstants.VERTICAL )
	    {
	        // retrieve the Component at the x offset and direction+y offset
	      	Component c = fieldEditPanel.getComponentAt (
	      		visibleRect.x + 5,
	      		direction < 0 ? visibleRect.y : visibleRect.y + visibleRect.height - 1 );
	    		      	
	        // skip, if there is none
	        if ( c != null )
	        {
	        	// determine the panel to which the Component belongs
	        	FieldPanel fieldPanel = null;
	        	if ( c instanceof FieldPanel )
	        		fieldPanel = (FieldPanel) c;
	        	else
	        		fieldPanel = (FieldPanel) SwingUtilities.getAncestorOfClass(FieldPanel.class, c);
	        	
	        	if ( fieldPanel != null )
	        	{
	        		Rectangle rectPanel = fieldPanel.getBounds();
	        		
	        		// Scrolling up first reveals the rest of a panel cut off at the top. If that
	        		// panel is fully shown, the step is the previous panel's height.
	        		if ( direction < 0 )
	        		{
	        			if ( rectPanel.y < visibleRect.y )
	        				units = visibleRect.y - rectPanel.y;
	        			else
	        			{
	        				fieldPanel = getPrevFieldPanel(fieldPanel);
	        				if ( fieldPanel != null )
	        					units = fieldPanel.getHeight();
	        			}
	        		}
	        		else // direction > 0
	        		{
	        			// E.g. visible y=100, height=200 and a panel at y=250 with height 80 end
	        			// at 330 versus 300, giving a step of 30. A panel that is already fully
	        			// shown gives the next panel's height.
	        			if ( rectPanel.y + rectPanel.height > visibleRect.y + visibleRect.height )
	        				units = (rectPanel.y + rectPanel.height) - (visibleRect.y + visibleRect.height);
	        			else
	        			{
	        				fieldPanel = getNextFieldPanel(fieldPanel);
	        				if ( fieldPanel != null )
	        					units = fieldPanel.getHeight();
	        			}
	        		}
	        	}
	        }
        }
	   
		return units;
	}

	/**
	 * A vertical block step is one full visible height. Horizontal steps are 1 pixel, since the
	 * width follows the viewport.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {

		if (orientation == SwingConstants.VERTICAL)
			return visibleRect.height;
		else
			return 1;
	}

	/**
	 * The width always follows the viewport, so only vertical scrolling occurs. The height uses
	 * the preferred size.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
	
	
	/**
	 * Receives only permanentFocusOwner changes, the property it was registered for in addNotify.
	 */
	public void propertyChange ( PropertyChangeEvent evt) 
	{
		Object pfo = evt.getNewValue();
		Object pfoOld = evt.getOldValue();
		
		logger.finest("PFO old: " + (pfoOld != null ? pfoOld.hashCode() : "null"));
		logger.finest("PFO new: " + (pfo != null ? pfo.hashCode() : "null"));
		
		// Marks a change only when the new owner differs from the one focusGained last recorded,
		// so focusGained can skip repeat gains of the same owner.
		if ( pfo != lastPermFocusOwner )
			permFocusOwnerChanged = true;
	}

	// Selects the first case-insensitive occurrence of text in the active text field.
	public void setSelectionText(String text) {
		int i = getActiveIndex();
		if ( i >= 0 ) {
			FieldPanel fieldPanel = getFieldPanelAt(i);
			if ( fieldPanel == null )
				return;
			JComponent comp = fieldPanel.getEditorComponent();
			if ( comp instanceof JTextField ) {
				JTextField textField = (JTextField)comp;
				String fieldText = textField.getText();
				// Matches case-insensitively, e.g. "Ab" in "xxaBc" gives pos 2 and selects 2 to 4.
				// Nothing is selected when there is no match or the editor is not a JTextField.
				int pos = fieldText.toLowerCase().indexOf(text.toLowerCase());
				if ( pos >= 0 )
				{
					textField.setSelectionStart(pos);
					textField.setSelectionEnd(pos+text.length());
				}
			}
		}
	}
}
