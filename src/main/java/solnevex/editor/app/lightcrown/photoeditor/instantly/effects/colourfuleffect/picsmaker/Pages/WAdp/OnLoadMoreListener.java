/*
 * Callback StatusAdapter invokes when scrolling nears the list's end.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.WAdp;

public interface OnLoadMoreListener {
    public void onLoadMore();
}
