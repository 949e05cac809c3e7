/*
 * Dagger binding that supplies the single AuthenticationApi instance. attach looks up the
 * AuthenticationProvider binding and the JsApiService member binding, and getDependencies reports
 * them to the graph. get builds the object with the provider before injecting the inherited
 * members. attach must be called before get or injectMembers, since both read the fields it fills.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<AuthenticationApi>} implementation which satisfies JIT bindings, instantiating the
 * class with injected fields.
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements Provider<AuthenticationApi>, MembersInjector<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    super(
        "ae.belvetix.dentaleconomicsarabia.jsapi.AuthenticationApi",
        "members/ae.belvetix.dentaleconomicsarabia.jsapi.AuthenticationApi",
        /* singleton = */ true, 
        AuthenticationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider", AuthenticationApi.class);
    // mustHaveInjections is false, so a JsApiService without injected members still links.
    supertype = (Binding<JsApiService>) linker.requestBinding(
        "members/ae.belvetix.dentaleconomicsarabia.jsapi.JsApiService", AuthenticationApi.class,
        /* mustHaveInjections = */ false,
        /* library = */ true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthenticationApi get() {
    // get itself builds a new object on each run. Keeping a single instance is left to the
    // singleton flag given to the super constructor.
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }

}
