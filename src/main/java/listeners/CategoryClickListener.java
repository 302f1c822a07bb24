package listeners;

/**
 * The screen that shows the theme categories.
 */
public interface CategoryClickListener {
}
