package app.perks.config;

// Menu code -> index for IndexMenuController.openFragmentByIndex
public class MenuMapping {
    public static final int[] indexes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22};
}
