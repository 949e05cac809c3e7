package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;

import android.view.View;

/**
 * Content hosted by an article page. It loads once its view is attached to the window, releases what it
 * holds once detached, and reports its readiness through its lifecycle delegate.
 */
public interface IContent
{
    View getView();

    IContentLifecycle getLifecycleDelegate();
}
