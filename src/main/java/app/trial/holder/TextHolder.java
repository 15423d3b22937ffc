package app.trial.holder;

/**
 * TextHolder <br/>
 * Holds a single text; the guid passed to the constructor is not kept
 */
public class TextHolder {
    /**
     * Only the text is stored, and it may be reassigned at any time.
     */
    public String text;
    public TextHolder(int guid, String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
