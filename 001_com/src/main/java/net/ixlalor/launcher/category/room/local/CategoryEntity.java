/*
 * Holds one category row (id, name, rank and page) as public fields. It offers a copy constructor
 * and a readable toString, and supplies a comparator that orders categories by page and then by
 * rank.
 */
package net.ixlalor.launcher.category.room.local;

import java.util.Comparator;

public class CategoryEntity {

    public int category_id;

    public String category_name;

    public int rank;

    public int page;


    public CategoryEntity() {

    }

    /**
     * Copies all four fields; the name refers to the same immutable string.
     */
    public CategoryEntity(CategoryEntity item) {
        this.category_id = item.category_id;
        this.rank = item.rank;
        this.page = item.page;
        this.category_name = item.category_name;
    }

    @Override
    public final String toString() {
        return dumpProperties();
    }

    protected String dumpProperties() {
        return "id: " + category_id
                + " name: " + category_name
                + " rank: " + rank
                + " page: " + page;
    }

    /**
     * Orders by page, then rank; entities with a negative page sort last.
     */
    public static class CategoryEntityComparator implements Comparator<CategoryEntity> {

        @Override
        public int compare(CategoryEntity entity1, CategoryEntity entity2) {
            // Example: page 1 rank 5 sorts before page 2 rank 0 because page is compared first;
            // rank breaks ties only within one page.
            if (entity1.page >= 0 && entity2.page >= 0) {
                if (entity1.page < entity2.page) {
                    return -1;
                } else if (entity1.page > entity2.page) {
                    return 1;
                } else if (entity1.rank < entity2.rank) {
                    return -1;
                } else if (entity1.rank > entity2.rank) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (entity1.page < 0 && entity2.page < 0) {
                return 0;
            } else if (entity1.page < 0) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
