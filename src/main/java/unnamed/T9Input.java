package unnamed;

public class T9Input {
    private static final String[] keyLetters = {
        "0",
        "111",
        "abc2",
        "def3",
        "ghi4",
        "jkl5",
        "mno6",
        "pqrs7",
        "tuv8",
        "wxyz9"
    };
    private volatile boolean enabled = false;
    private boolean pending;
    private int lastKey;
    private int letterIndex;
    private int prevKey;
    public int timeout;
    private int shiftMode;
    private char pendingChar;
    private boolean repeatFlag;
    private int committedShift;
    private char committedChar;
    private boolean committedFlag;
    public boolean changed = false;

    public T9Input() {
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.reset();
    }

    public void reset() {
        this.pending = false;
        this.changed = false;
        this.lastKey = 0;
        this.letterIndex = 0;
        this.prevKey = 0;
        this.shiftMode = 1;
        this.pendingChar = '\u0000';
        this.repeatFlag = false;
        this.committedShift = 1;
        this.committedChar = '\u0000';
        this.committedFlag = false;
    }

    public char getCommittedChar() {
        return this.committedChar;
    }

    public boolean  isCommitted() {
        return this.committedFlag;
    }

    public void tick(int delta) {
        if (this.enabled) {
            if (this.timeout > 0) {
                this.timeout -= delta;
            }

            if (this.pending && this.timeout <= 0) {
                this.pending = false;
            }

            this.committedShift = this.shiftMode;
            this.committedChar = this.pendingChar;
            this.pendingChar = 0;
            this.committedFlag = this.repeatFlag;
            this.repeatFlag = false;
            this.changed = false;
            this.prevKey = this.lastKey;
        }

    }

    public int handleKey(int keyCode) {
        if (keyCode != 0 && this.enabled) {
            keyCode = this.mapKey(keyCode);
            if (keyCode >= 32 && keyCode <= 127 || keyCode == 8 || keyCode == 10) {
                this.pendingChar = (char)keyCode;
                if (this.pendingChar >= 'a' && this.pendingChar <= 'z') {
                    if (this.shiftMode == 1) {
                        this.pendingChar -= 32;
                    }
                }

                if (this.timeout <= 0) {
                    this.pending = false;
                }

                keyCode = 0;
            }
        }

        return keyCode;
    }

    private int mapKey(int keyCode) {
        if (keyCode == 42) {
            this.cycleShift();
            keyCode = 0;
            this.letterIndex = 0;
            this.timeout = 0;
        } else if (keyCode == 35) {
            keyCode = 32;
            this.letterIndex = 0;
            this.timeout = 0;
        } else if (keyCode >= 48 && keyCode <= 57) {
            String letters = keyLetters[keyCode - 48];
            // pressing the same key again within the timeout cycles through its letters
            if (keyCode == this.lastKey && this.timeout > 0) {
                ++this.letterIndex;
                if (this.letterIndex >= letters.length()) {
                    this.letterIndex = 0;
                }

                if (this.prevKey == keyCode) {
                    this.repeatFlag = true;
                }
            } else {
                this.lastKey = keyCode;
                this.letterIndex = 0;
                this.changed = true;
            }

            keyCode = letters.charAt(this.letterIndex);
            this.timeout = 750;
        } else {
            this.letterIndex = 0;
            this.timeout = 0;
        }

        return keyCode;
    }

    private void cycleShift() {
        ++this.shiftMode;
        if (this.shiftMode > 1) {
            this.shiftMode = 0;
        }

        this.pending = false;
    }
}
