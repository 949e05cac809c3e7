/*
 * A Dagger binding that builds FolioViewGestureDetector. attach asks the linker for the Context
 * and FolioViewGestureListener bindings, and getDependencies reports both to the graph. get passes
 * their values to the constructor, so attach must run before get.
 */
package ae.belvetix.dentaleconomicsarabia.folioview.gesture;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FolioViewGestureDetector$$InjectAdapter extends Binding<FolioViewGestureDetector> implements Provider<FolioViewGestureDetector> {
  private Binding<Context> context;
  private Binding<FolioViewGestureListener> listener;

  public FolioViewGestureDetector$$InjectAdapter() {
    // The third argument, true, marks the binding as a singleton, matching the @Singleton on the
    // detector.
    super("ae.belvetix.dentaleconomicsarabia.folioview.gesture.FolioViewGestureDetector", "members/ae.belvetix.dentaleconomicsarabia.folioview.gesture.FolioViewGestureDetector", true, FolioViewGestureDetector.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // The requesting class is passed so that a missing binding can be reported against
    // FolioViewGestureDetector.
    context = (Binding<Context>)linker.requestBinding("android.content.Context", FolioViewGestureDetector.class);
    listener = (Binding<FolioViewGestureListener>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.gesture.FolioViewGestureListener", FolioViewGestureDetector.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    bindings.add(context);
    bindings.add(listener);
  }

  @Override
  public FolioViewGestureDetector get() {
    // Both fields are null until attach has run.
    return new FolioViewGestureDetector(context.get(), listener.get());
  }
}
