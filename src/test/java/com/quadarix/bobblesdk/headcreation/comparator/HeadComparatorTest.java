package com.quadarix.bobblesdk.headcreation.comparator;

import static org.junit.Assert.assertEquals;

import com.quadarix.bobblesdk.core.enums.Gender;
import com.quadarix.bobblesdk.headcreation.model.db.CombinedHeadModel;
import com.quadarix.bobblesdk.headcreation.model.db.HeadCharacter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class HeadComparatorTest {

    private static CombinedHeadModel head(long id, long createdAt) {
        HeadCharacter character = new HeadCharacter(null);
        character.setId(id);
        character.setCreationTimestamp(createdAt);
        return new CombinedHeadModel(character, Collections.emptyList());
    }

    private static List<Long> order(Gender lastSelected, CombinedHeadModel... heads) {
        List<CombinedHeadModel> list = new ArrayList<>(Arrays.asList(heads));
        list.sort(new HeadComparator(1L, 2L, lastSelected));
        List<Long> ids = new ArrayList<>();
        for (CombinedHeadModel model : list) ids.add(model.getHeadCharacter().getId());
        return ids;
    }

    @Test
    public void currentHeadOfLastSelectedGenderComesFirstThenNewestFirst() {
        CombinedHeadModel male = head(1, 10), female = head(2, 20), older = head(3, 30), newer = head(4, 40);
        assertEquals(Arrays.asList(2L, 1L, 4L, 3L), order(Gender.FEMALE, older, male, newer, female));
        assertEquals(Arrays.asList(1L, 2L, 4L, 3L), order(Gender.MALE, older, male, newer, female));
    }
}
