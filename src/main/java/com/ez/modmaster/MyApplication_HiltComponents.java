/*
 * Declares the Dagger component tree that Hilt builds for the app: a singleton root with an
 * activity-retained child, and below that the activity, fragment, view and ViewModel components,
 * plus a service component directly under the root. A child is reached only through a builder
 * module installed in its parent, whose @Binds exposes the child's generated builder as Hilt's
 * builder type. Hilt's component managers then fetch that builder through the entry-point
 * interfaces each parent implements. Components also implement the generated injector interfaces,
 * which is how MyApplication, the two activities and the fragments get their fields filled. Moving
 * a builder module to another component's list changes which parent a component hangs under and
 * which bindings it can see.
 */
package com.ez.modmaster;

import androidx.hilt.lifecycle.ViewModelFactoryModules;

import com.ez.modmaster.di.AppModule;
import com.ez.modmaster.ui.category.map.MapSubCategoryFragment_GeneratedInjector;
import com.ez.modmaster.ui.category.map.MapViewModel_HiltModules;
import com.ez.modmaster.ui.category.mod.ModSubCategoryFragment_GeneratedInjector;
import com.ez.modmaster.ui.category.mod.ModViewModel_HiltModules;
import com.ez.modmaster.ui.category.seed.SeedSubCategoryFragment_GeneratedInjector;
import com.ez.modmaster.ui.category.seed.SeedViewModel_HiltModules;
import com.ez.modmaster.ui.category.server.ServerSubCategoryFragment_GeneratedInjector;
import com.ez.modmaster.ui.category.server.ServerViewModel_HiltModules;
import com.ez.modmaster.ui.category.skin.SkinSubCategoryFragment_GeneratedInjector;
import com.ez.modmaster.ui.category.skin.SkinViewModel_HiltModules;
import com.ez.modmaster.ui.category.textures.TexturesSubCategoryFragment_GeneratedInjector;
import com.ez.modmaster.ui.category.textures.TexturesViewModel_HiltModules;
import com.ez.modmaster.ui.favourite.FavouriteFragment_GeneratedInjector;
import com.ez.modmaster.ui.main.MainActivity_GeneratedInjector;
import com.ez.modmaster.ui.main.MainViewModel_HiltModules;
import com.ez.modmaster.ui.preview.PreviewDetailActivity_GeneratedInjector;
import com.ez.modmaster.ui.preview.PreviewViewModel_HiltModules;
import com.ez.modmaster.ui.search.SearchFragment_GeneratedInjector;
import com.ez.modmaster.ui.search.SearchViewModel_HiltModules;
import com.ez.modmaster.ui.search.search.SearchDetailFragment_GeneratedInjector;
import com.ez.modmaster.ui.search.treding.TrendingFragment_GeneratedInjector;
import com.ez.modmaster.ui.setting.SettingFragment_GeneratedInjector;
import com.ez.modmaster.ui.setting.SettingViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Pure holder: the private constructor prevents instances, and all content is nested types.
 */
public final class MyApplication_HiltComponents {
  private MyApplication_HiltComponents() {
  }

  /**
   * Listing ActivityRetainedC as a subcomponent makes it a child of whichever component installs
   * this module, which is SingletonC.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Exposes the subcomponent's own builder under Hilt's ActivityRetainedComponentBuilder type;
     * the root's entry point hands this builder to Hilt's activity-retained manager.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so every ActivityC is built from the activity-retained
   * component and inherits its bindings.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in ActivityC, making ViewC a child of the activity component for views attached
   * directly to an activity.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in FragmentC, so ViewWithFragmentC sits below a fragment component and can see
   * fragment bindings.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC; FragmentComponentManager obtains the resulting builder through
   * ActivityC's FragmentComponentBuilderEntryPoint.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in the root, so service components see singleton bindings but nothing from
   * activities.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so a ViewModel component is built from the activity-retained
   * level rather than from an activity, and cannot see activity or fragment bindings.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * The ten KeyModule entries here pair one-to-one with the BindsModule entries in ViewModelC: the
   * key modules tell Hilt which ViewModel classes it injects, while the binds modules supply their
   * instances. A ViewModel present in only one of the two lists would not be created through Hilt.
   * This component also installs the builders for ActivityC and ViewModelC.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          MapViewModel_HiltModules.KeyModule.class,
          ModViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          PreviewViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          SeedViewModel_HiltModules.KeyModule.class,
          ServerViewModel_HiltModules.KeyModule.class,
          SettingViewModel_HiltModules.KeyModule.class,
          SkinViewModel_HiltModules.KeyModule.class,
          TexturesViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityComponentManager.ActivityComponentBuilderEntryPoint, ActivityRetainedComponent, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Hilt's activity-retained manager asks the root for this builder and keeps the built
    // component across configuration changes of the activity.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Adds no modules; everything it provides comes from SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements MyApplication_GeneratedInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  /**
   * Holds the binds modules of the ten ViewModels next to Hilt's factory module;
   * HiltViewModelFactory reads the resulting ViewModel providers through
   * ViewModelFactoriesEntryPoint.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          MapViewModel_HiltModules.BindsModule.class,
          ModViewModel_HiltModules.BindsModule.class,
          PreviewViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SeedViewModel_HiltModules.BindsModule.class,
          ServerViewModel_HiltModules.BindsModule.class,
          SettingViewModel_HiltModules.BindsModule.class,
          SkinViewModel_HiltModules.BindsModule.class,
          TexturesViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements HiltViewModelFactory.ViewModelFactoriesEntryPoint, ViewModelComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Implements the eleven fragment injector interfaces, so each listed fragment is injected by a
   * FragmentC built for it. DefaultViewModelFactories.FragmentEntryPoint supplies the fragment's
   * ViewModel factory. ViewWithFragmentComponentBuilderEntryPoint lets views inside the fragment
   * build their own child component.
   */
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class,
          ViewModelFactoryModules.FragmentModule.class
      }
  )
  public abstract static class FragmentC implements MapSubCategoryFragment_GeneratedInjector, ModSubCategoryFragment_GeneratedInjector, SeedSubCategoryFragment_GeneratedInjector, ServerSubCategoryFragment_GeneratedInjector, SkinSubCategoryFragment_GeneratedInjector, TexturesSubCategoryFragment_GeneratedInjector, FavouriteFragment_GeneratedInjector, SearchFragment_GeneratedInjector, SearchDetailFragment_GeneratedInjector, TrendingFragment_GeneratedInjector, SettingFragment_GeneratedInjector, FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Carries injectors for MainActivity and PreviewDetailActivity only, so those are the two
   * activities that receive activity-level injection. It builds FragmentC and ViewC through its
   * two builder modules and the matching entry points.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          ViewModelFactoryModules.ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, PreviewDetailActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Has no modules of its own; it only inherits bindings from the FragmentC that builds it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Like ViewWithFragmentC, it adds no modules and takes everything from its parent ActivityC.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }
}
