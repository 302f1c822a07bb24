package acid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class TextHolderTest {

    @After
    public void clear() {
        TextHolder.getInstance().clear();
    }

    @Test
    public void composedWordIsTheLastWordUntilItIsComplete() {
        TextHolder holder = TextHolder.getInstance();
        holder.setText("hello wor");
        assertEquals("wor", holder.getComposedWord());
        assertFalse(holder.isWordComplete());
        assertEquals(Arrays.asList("hello", "wor"), holder.getItems());

        holder.setCommitted(true);
        assertTrue(holder.isWordComplete());
        assertEquals("", holder.getComposedWord());

        holder.setText("hello world ");
        assertTrue(holder.isWordComplete());
    }

    @Test
    public void clearEmptiesTheSharedText() {
        TextHolder.getInstance().setText("abc");
        TextHolder.current().clear();
        assertEquals("", TextHolder.getCurrent().getText());
        assertTrue(TextHolder.getInstance().getItems().isEmpty());
    }

    @Test
    public void backspaceInsideComposingWordKeepsTheRegion() {
        TextHolder holder = TextHolder.getInstance();
        holder.setCandidatesStart(-1);
        holder.setCandidatesEnd(-1);
        holder.setText("hello ");
        holder.setComposingText("wor", 9);
        holder.deleteSurroundingText(9, 1, 0);
        holder.setComposingText("wox", 9);
        assertEquals("hello wox", holder.getText());
        holder.setCandidatesStart(-1);
        holder.setCandidatesEnd(-1);
    }
}
