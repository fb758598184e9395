/*
 * Wraps a T9Input to edit a name string. update runs each frame to start or stop editing and, on a
 * confirm key or forceCommit, checks the text against GameScreen.textLines. processKeyInput then
 * applies a commit, a deletion or a typed character to editText. committedText holds the last
 * accepted value, and GameScreen.mirrored selects which key codes confirm.
 */
package unnamed;

public class TextInput {

	public TextInput(BaseCanvas game) {
		canvas = game;
		inputBuffer = new T9Input();
	}

	public void beginEdit(String initialText) {
		editing = true;
		this.committedText = initialText;
		editText = initialText;
		inputBuffer.setEnabled(true);
	}

	public void endEdit(boolean flag) {
		editing = false;
		inputBuffer.setEnabled(flag);
		dirty = true;
	}

	public boolean isEditing() {
		return editing;
	}

	public String getCommittedText() {
		return committedText;
	}

	public String getEditText() {
		return editText;
	}

	public int update(int caseMode) {
		        if (editing) {
				caseMode = inputBuffer.handleKey(caseMode);

				// Editing stops on its own once editText reaches HighScoreScreen.nameThreshold
				// characters and the buffer reports a changed character with a timeout above zero.
				if ((editText.length() >= HighScoreScreen.nameThreshold)
						&& (inputBuffer.timeout > 0) && inputBuffer.changed) {
					inputBuffer.changed = false;
					endEdit(false);
				}
			} else {
				// Key 4 or a pending clear restarts editing on the current text.
				if (canvas.wasPressed((byte) 4) || clearPending == true) {
					beginEdit(editText);
				}
			}

			// Confirm is key 8 or 27 normally, key 29 when mirrored, or forceCommit; the check
			// runs whether or not editing is on.
			if ((!GameScreen.mirrored && (canvas.wasPressed((byte) 8) || canvas.wasPressed((byte) 27)))
					|| (GameScreen.mirrored && canvas
							.wasPressed((byte) 29))
					|| forceCommit == true) {
				GameScreen.badNameEntered = false;

				// the entered text is rejected if it matches any listed word
				for (int i = 0; i < GameScreen.textLines.length; i++) {
					if (editText.equalsIgnoreCase(GameScreen.textLines[i]))
						GameScreen.badNameEntered = true;
				}

				System.out.println("bPopUpBadWord" + GameScreen.badNameEntered);

				// Either way, beginEdit copies editText into committedText and turns editing back
				// on; a rejected name is emptied first and sets connectPhase 22.
				if (GameScreen.badNameEntered) {
					editText = "";
					beginEdit(editText);
					GameScreen.connectPhase = 22;
				} else {
					beginEdit(editText);
				}
			}
		 
		return caseMode;
	}

	/**
	 * Runs only while editing and reports whether it did; a commit takes priority over a delete,
	 * and a delete over appending.
	 */
	public boolean processKeyInput() {
		boolean keyPressed = false;

		if (editing) {
			inputBuffer.tick(this.canvas.getFrameMillis());

			char input = inputBuffer.getCommittedChar();

			if ((!GameScreen.mirrored && (canvas.wasPressed((byte) 8) || canvas.wasPressed((byte) 27)))
					|| (GameScreen.mirrored && (canvas.wasPressed((byte) 8) || canvas
							.wasPressed((byte) 29)))
					|| forceCommit == true) {
				forceCommit = false;
				this.committedText = this.editText;
				editing = false;
				inputBuffer.setEnabled(false);
			} else if (input == '\b' || input == '\177'
					|| canvas.wasPressed((byte) 4) || clearPending == true) {
				clearPending = false;
				if (this.editText.length() > 0) {
					this.editText = this.editText.substring(0,
							this.editText.length() - 1);
				} else {
					this.committedText = this.editText;
					editing = false;
					inputBuffer.setEnabled(false);
				}
			} else if (!(input == ' ')) {
				if (input > ' ') {
					// When isCommitted() is true the last character is dropped before appending,
					// so "ca" plus 'b' becomes "cb"; otherwise it becomes "cab".
					if (inputBuffer.isCommitted() && this.editText.length() > 0) {
						this.editText = this.editText.substring(0,
								this.editText.length() - 1);
					}

					this.editText = this.editText + input;
				}
			}
			keyPressed = true;
		}

		return keyPressed;
	}

	public BaseCanvas canvas;

	public static final String caseLabels[] = { "abc", "Abc", "ABC" };

	public T9Input inputBuffer;

	private boolean editing;

	private String committedText;

	private String editText;

	/**
	 * Set by endEdit and never cleared in this class.
	 */
	public boolean dirty;
	
	/**
	 * clearPending acts like key 4 and forceCommit like a confirm key; processKeyInput resets each
	 * one when it consumes it.
	 */
	public boolean clearPending = false;
	public boolean forceCommit = false;

}
