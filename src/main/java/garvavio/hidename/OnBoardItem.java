/*
 * Plain holder for one onboarding page's header text, description text and image resource id.
 */
package garvavio.hidename;

public final class OnBoardItem {
    String header;
    String description;
    int imageResId;
}
