/*
 * Receives a tapped search result with its type, content id and categories.
 */
package app.perks.core.listeners;

public interface SearchResultListener {
    void onSearchItemClick(int searchType, String contentId, int requestType, int mainCategoryId, int subCategoryId);
}
