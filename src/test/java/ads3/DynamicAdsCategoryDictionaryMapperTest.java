package ads3;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;

/**
 * The categories a typed word maps to for the dynamic ads, each scored from 1 to 10.
 */
public class DynamicAdsCategoryDictionaryMapperTest {

    @Test
    public void scoresBetweenTheBoundsSpreadAcrossOneToTen() throws Exception {
        DynamicAdsDictionary dictionary = new DynamicAdsDictionary() {
            @Override
            public Object getUnigrams(String inputText, Continuation continuation) {
                return Collections.singletonList(new Pair<>("shoe", 1));
            }

            @Override
            public Object getCategories(String unigram, Continuation continuation) {
                return Arrays.asList(new Pair<>("sports", 2), new Pair<>("fashion", 11), new Pair<>("shopping", 20));
            }

            @Override
            public Object loadCategoriesDictionary(String packageName, Continuation continuation) {
                return Unit.INSTANCE;
            }
        };
        DynamicAdsCategoryDictionaryMapper mapper = new DynamicAdsCategoryDictionaryMapper(dictionary);

        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> mapper.getCategoriesForInput("shoe", done));

        List<?> categories = (List<?>) result;
        assertEquals(3, categories.size());
        // 11 lies halfway between 2 and 20, so it scores halfway between 1 and 10.
        assertEquals(new DynamicAdsDictionaryOutput("shoe", "shopping", 10f), categories.get(0));
        assertEquals(new DynamicAdsDictionaryOutput("shoe", "fashion", 5.5f), categories.get(1));
        assertEquals(new DynamicAdsDictionaryOutput("shoe", "sports", 1f), categories.get(2));
    }
}
