package ads.velvitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class PrefixTreeTest {

    @Test
    public void prefixSearchFindsExactAndLongerWordsIgnoringCase() {
        PrefixTree<String> tree = new PrefixTree<>();
        tree.add("Pizza", "dominos");
        tree.add("pizzahut", "pizzahut");
        tree.add("pasta", "pasta");

        List<PrefixTree.Match2<String>> matches = tree.prefixSearch("PIZZA");

        Set<String> items = new HashSet<>();
        for (PrefixTree.Match2<String> match : matches) {
            items.add(match.getItem());
            if (match.getItem().equals("dominos")) {
                assertTrue(match.getExactMatch());
                assertEquals("Pizza", match.getWord());
            } else {
                assertFalse(match.getExactMatch());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("dominos", "pizzahut")), items);
    }

    @Test
    public void unknownPrefixFindsNothing() {
        PrefixTree<Integer> tree = new PrefixTree<>();
        tree.add("food", 1);
        assertTrue(tree.prefixSearch("fun").isEmpty());
        assertTrue(tree.prefixSearch("foods").isEmpty());
    }

    @Test
    public void uniqueListSkipsDuplicates() {
        UniqueArrayList<String> list = new UniqueArrayList<>();
        assertTrue(list.addAll(Arrays.asList("a", "b", "a")));
        assertFalse(list.add("b"));
        list.add(0, "a");
        assertEquals(Arrays.asList("a", "b"), list);
    }
}
