/*
 * Presents several EJB root descriptions belonging to one EJB facet as a single EjbRootElement.
 * Each getter walks the wrapped roots and combines their answers with the statically imported
 * ManualModelMergerUtil helpers. Single GenericValues go through joinValue, and lists of plain
 * values go through joinValues or a NextJoiner. Lists of named elements go through a SimpleJoiner
 * or AnnoJoiner, whose key says which items from different roots describe the same thing and whose
 * createMergedImplementation wraps such items in one of the nested My* classes. Those nested
 * classes repeat the same delegation one level down, so merged beans, references, methods and
 * roles keep calling into the wrapped originals. No getter stores its result in a field, so every
 * call recomputes from the current wrapped elements.
 */
package com.intellij.javaee.model.merged;

import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.javaee.ejb.EjbMethod;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.EjbRootDescriptor;
import com.intellij.javaee.model.annotations.AnnotationGenericValue;
import com.intellij.javaee.model.annotations.ejb.ApplicationExceptionImpl;
import com.intellij.javaee.model.annotations.ejb.EjbMethodImpl;
import com.intellij.javaee.model.annotations.ejb.EntityBeanImpl;
import com.intellij.javaee.model.annotations.ejb.InterceptorImpl;
import com.intellij.javaee.model.annotations.ejb.MessageDrivenBeanImpl;
import com.intellij.javaee.model.annotations.ejb.SessionBeanImpl;
import com.intellij.javaee.model.common.EjbReference;
import com.intellij.javaee.model.common.EnvironmentGroup;
import com.intellij.javaee.model.common.JavaeeReference;
import com.intellij.javaee.model.common.Resource;
import com.intellij.javaee.model.common.ServiceRef;
import com.intellij.javaee.model.common.ejb.ActivationConfigProperty;
import com.intellij.javaee.model.common.ejb.ApplicationException;
import com.intellij.javaee.model.common.ejb.CmpField;
import com.intellij.javaee.model.common.ejb.CmrField;
import com.intellij.javaee.model.common.ejb.EjbDescriptorVersion;
import com.intellij.javaee.model.common.ejb.EjbRootElement;
import com.intellij.javaee.model.common.ejb.EnterpriseBean;
import com.intellij.javaee.model.common.ejb.EnterpriseBeanSet;
import com.intellij.javaee.model.common.ejb.EntityBean;
import com.intellij.javaee.model.common.ejb.Interceptor;
import com.intellij.javaee.model.common.ejb.InterceptorBinding;
import com.intellij.javaee.model.common.ejb.InterceptorMethod;
import com.intellij.javaee.model.common.ejb.InterceptorSet;
import com.intellij.javaee.model.common.ejb.MessageDrivenBean;
import com.intellij.javaee.model.common.ejb.NonEntityBean;
import com.intellij.javaee.model.common.ejb.Query;
import com.intellij.javaee.model.common.ejb.SecurityRole;
import com.intellij.javaee.model.common.ejb.SecurityRoleRef;
import com.intellij.javaee.model.common.ejb.SessionBean;
import com.intellij.javaee.model.enums.CmpVersion;
import com.intellij.javaee.model.enums.PersistenceType;
import com.intellij.javaee.model.enums.ResAuth;
import com.intellij.javaee.model.enums.SessionType;
import com.intellij.javaee.model.enums.TransAttribute;
import com.intellij.javaee.model.enums.TransactionType;
import com.intellij.javaee.model.xml.Description;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.MergedObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.jam.model.common.ManualModelMergerUtil.*;

/**
 * Top of the merge tree. It holds the facet used to answer getModule and the roots whose answers
 * are combined. The same myTs array is handed to every join, both here and in the two inner set
 * classes.
 */
public class MergedEjbRootElement extends CommonModelElement.ModuleBase implements EjbRootElement, MergedObject<EjbRootElement> {
  /**
   * Roots to combine, kept in constructor argument order. The non-static inner classes
   * MyInterceptorSet and MyEnterpriseBeanSet read this array directly on each call instead of
   * taking their own copy.
   */
  private final EjbRootElement[] myTs;

  /**
   * Varargs constructor: calling it with no roots leaves an empty array, which gives the joins
   * nothing to collect. The facet is read only by the getModule methods of this class and of its
   * inner set classes.
   */
  public MergedEjbRootElement(EjbFacet facet, final EjbRootElement... ts) {
    myFacet = facet;
    myTs = ts;
  }

  /**
   * Arrays.asList wraps myTs without copying. The list therefore has a fixed size, and a set() on
   * it writes into the same array that the inner set classes read.
   */
  public List<EjbRootElement> getImplementations() {
    return Arrays.asList(myTs);
  }

  @Override
  @NotNull
  public Module getModule() {
    // The module comes from the facet rather than from any wrapped root, so it can be answered
    // even when myTs is empty.
    return myFacet.getModule();
  }

  public GenericValue<String> getVersion() {
    // The function pulls one version GenericValue from each root, and joinValue folds them into
    // one value. This call wraps the array with Arrays.asList, while most other calls pass myTs as
    // it is.
    return joinValue(Arrays.asList(myTs), new Function<EjbRootElement, GenericValue<String>>() {
      public GenericValue<String> fun(EjbRootElement ejbRootElement) {
        return ejbRootElement.getVersion();
      }
    });
  }

  /**
   * Returns a new set on every call. The set has no state of its own and reads myTs and myFacet
   * from this root, so two calls give separate objects over the same roots.
   */
  public EnterpriseBeanSet getEnterpriseBeans() {
    return new MyEnterpriseBeanSet();
  }

  /**
   * Like getEnterpriseBeans, this creates a fresh inner view on every call. The view reads this
   * root's array each time it is queried.
   */
  public InterceptorSet getInterceptors() {
    return new MyInterceptorSet();
  }

  /**
   * Declared after its first use but assigned in the constructor. Because it is final, this root
   * and every inner set it creates report the same module.
   */
  private final EjbFacet myFacet;

  public List<? extends ApplicationException> getApplicationExceptions() {
    // Exceptions from different roots are matched by their resolved exception PsiClass. When that
    // reference does not resolve, the key is whatever getValue returns for it.
    return join(myTs, new AnnoJoiner<EjbRootElement, ApplicationException, PsiClass>() {
      protected PsiClass getPsiMember(ApplicationException element) {
        // Supplies the class that getCurrentJam looks for annotations on. It is the same value
        // that key uses.
        return element.getExceptionClass().getValue();
      }

      public Collection<? extends ApplicationException> map(EjbRootElement element) {
        return element.getApplicationExceptions();
      }

      public Object key(ApplicationException v) {
        return v.getExceptionClass().getValue();
      }

      @NotNull
      protected ApplicationException createMergedImplementation(ApplicationException prev, ApplicationException next) {
        return new MyApplicationException(prev, next);
      }

      // Ignores next and asks the ApplicationException annotation meta for the element on the
      // given class. The result is whatever getJamElement returns, which may be nothing when the
      // class is not annotated.
      protected ApplicationException getCurrentJam(ApplicationException next, PsiClass psiMember) {
        return ApplicationExceptionImpl.APPLICATION_EXCEPTION_META.getJamElement(psiMember);
      }
    });
  }

  public List<? extends SecurityRole> getSecurityRoles() {
    // Roles have no annotation-side lookup, so a SimpleJoiner is enough. Roles from different
    // roots are matched by the resolved role-name value, and matching pairs become a
    // MySecurityRole.
    return join(myTs, new SimpleJoiner<EjbRootElement, SecurityRole>() {
      public Collection<? extends SecurityRole> map(EjbRootElement element) {
        return element.getSecurityRoles();
      }

      public Object key(SecurityRole v) {
        return v.getRoleName().getValue();
      }

      @NotNull
      protected SecurityRole createMergedImplementation(SecurityRole prev, SecurityRole next) {
        return new MySecurityRole(prev, next);
      }
    });
  }

  /**
   * Interceptor view of the whole merged root. As an inner class it shares myTs and myFacet with
   * the enclosing instance.
   */
  public class MyInterceptorSet extends ModuleBase implements InterceptorSet, MergedObject<InterceptorSet> {
    @Override
    @NotNull
    public Module getModule() {
      return myFacet.getModule();
    }

    public List<InterceptorSet> getImplementations() {
      // Produces one InterceptorSet per root, in root order. Unlike the list getters, this returns
      // the originals without merging anything.
      return ContainerUtil.map(myTs, new Function<EjbRootElement, InterceptorSet>() {
        public InterceptorSet fun(EjbRootElement ejbRootElement) {
          return ejbRootElement.getInterceptors();
        }
      });
    }

    public List<? extends Interceptor> getInterceptors() {
      // Interceptors are matched across roots by their resolved interceptor class. This is the
      // same class that getPsiMember hands to getCurrentJam for the INTERCEPTOR_META lookup.
      return join(myTs, new AnnoJoiner<EjbRootElement, Interceptor, PsiClass>() {
        protected PsiClass getPsiMember(Interceptor element) {
          return element.getInterceptorClass().getValue();
        }

        public Collection<? extends Interceptor> map(EjbRootElement element) {
          // Asks each root for a fresh interceptor set and takes its list, so the per-root lists
          // come from the roots themselves and not from this merged view.
          return element.getInterceptors().getInterceptors();
        }

        public Object key(Interceptor v) {
          return v.getInterceptorClass().getValue();
        }

        @NotNull
        protected Interceptor createMergedImplementation(Interceptor prev, Interceptor next) {
          return new MyInterceptor(prev, next);
        }

        protected Interceptor getCurrentJam(Interceptor next, PsiClass psiMember) {
          return InterceptorImpl.INTERCEPTOR_META.getJamElement(psiMember);
        }
      });
    }
  }

  /**
   * Bean view of the whole merged root. It offers session, entity and message-driven beans plus
   * default interceptors, each merged separately from the per-root EnterpriseBeanSets.
   */
  public class MyEnterpriseBeanSet extends ModuleBase implements EnterpriseBeanSet, MergedObject<EnterpriseBeanSet> {
    @Override
    @NotNull
    public Module getModule() {
      return myFacet.getModule();
    }

    public List<EnterpriseBeanSet> getImplementations() {
      return ContainerUtil.map(myTs, new Function<EjbRootElement, EnterpriseBeanSet>() {
        public EnterpriseBeanSet fun(EjbRootElement ejbRootElement) {
          return ejbRootElement.getEnterpriseBeans();
        }
      });
    }

    public List<? extends SessionBean> getSessions() {
      // Session beans from different roots are matched by ejb name and not by class. Two entries
      // with the same name but different ejb classes therefore count as one bean, and
      // getPsiMember's class is used only for the annotation lookup.
      return join(myTs, new AnnoJoiner<EjbRootElement, SessionBean, PsiClass>() {
        protected PsiClass getPsiMember(SessionBean element) {
          return element.getEjbClass().getValue();
        }

        public Collection<? extends SessionBean> map(EjbRootElement element) {
          return element.getEnterpriseBeans().getSessions();
        }

        public Object key(SessionBean v) {
          return v.getEjbName().getValue();
        }

        // stateful annotation wins, otherwise fall back to stateless
        protected SessionBean getCurrentJam(SessionBean next, PsiClass psiMember) {
          final SessionBean sessionBean = SessionBeanImpl.STATEFUL_META.getJamElement(psiMember);
          // If the class carries neither annotation, the result of the stateless lookup is
          // returned unchanged.
          return sessionBean != null ? sessionBean : SessionBeanImpl.STATELESS_META.getJamElement(psiMember);
        }

        @NotNull
        protected SessionBean createMergedImplementation(SessionBean prev, SessionBean next) {
          // Builds the merged bean from the matched pair. The result is itself a MySessionBean, so
          // its own getters merge further down.
          return new MySessionBean(prev, next);
        }
      });
    }

    public List<? extends EntityBean> getEntities() {
      // Entity beans follow the same rule as sessions. They are matched by ejb name, and
      // annotations are read from the ejb class through ENTITY_META.
      return join(myTs, new AnnoJoiner<EjbRootElement, EntityBean, PsiClass>() {
        protected PsiClass getPsiMember(EntityBean element) {
          return element.getEjbClass().getValue();
        }

        public Collection<? extends EntityBean> map(EjbRootElement element) {
          return element.getEnterpriseBeans().getEntities();
        }

        public Object key(EntityBean v) {
          return v.getEjbName().getValue();
        }

        protected EntityBean getCurrentJam(EntityBean next, PsiClass psiMember) {
          return EntityBeanImpl.ENTITY_META.getJamElement(psiMember);
        }

        @NotNull
        protected EntityBean createMergedImplementation(EntityBean prev, EntityBean next) {
          return new MyEntityBean(prev, next);
        }
      });
    }

    public List<? extends MessageDrivenBean> getMessageDrivens() {
      // Message-driven beans are also matched by ejb name. The annotation element is looked up on
      // the ejb class through MDB_META.
      return join(myTs, new AnnoJoiner<EjbRootElement, MessageDrivenBean, PsiClass>() {
        protected PsiClass getPsiMember(MessageDrivenBean element) {
          return element.getEjbClass().getValue();
        }

        public Collection<? extends MessageDrivenBean> map(EjbRootElement element) {
          return element.getEnterpriseBeans().getMessageDrivens();
        }

        public Object key(MessageDrivenBean v) {
          return v.getEjbName().getValue();
        }

        protected MessageDrivenBean getCurrentJam(MessageDrivenBean next, PsiClass psiMember) {
          return MessageDrivenBeanImpl.MDB_META.getJamElement(psiMember);
        }

        @NotNull
        protected MessageDrivenBean createMergedImplementation(MessageDrivenBean prev, MessageDrivenBean next) {
          return new MyMessageDrivenBean(prev, next);
        }
      });
    }

    public List<? extends GenericValue<PsiClass>> getDefaultInterceptors() {
      // A NextJoiner supplies only map and key and no merge factory, because default interceptors
      // are plain class references. Entries that resolve to the same PsiClass share a key.
      return join(myTs, new NextJoiner<EjbRootElement, GenericValue<PsiClass>>() {
        public Collection<? extends GenericValue<PsiClass>> map(EjbRootElement ejbRootElement) {
          return ejbRootElement.getEnterpriseBeans().getDefaultInterceptors();
        }

        public Object key(GenericValue<PsiClass> item) {
          return item.getValue();
        }
      });
    }
  }

  /**
   * Generic merged bean that backs the session, message-driven and entity variants. T fixes the
   * bean kind, so each delegating function can call the kind's own getters on the inherited myTs
   * group.
   */
  public static class MyEnterpriseBean<T extends EnterpriseBean> extends MyEnvironmentGroup<T> implements EnterpriseBean {
    MyEnterpriseBean(T... ts) {
      super(ts);
    }

    @NotNull
    public EjbDescriptorVersion getEjbVersion() {
      // Asks each wrapped bean for its version and passes a fallback as the third argument. The
      // fallback is built from the name of EJB_JAR_META_DATA's default version, and the method is
      // marked @NotNull.
      final EjbDescriptorVersion value = findLast(myTs, new Function<T, EjbDescriptorVersion>() {
          public EjbDescriptorVersion fun(T t) {
            return t.getEjbVersion();
          }
        }, EjbDescriptorVersion.getEjbDescriptorVersion(EjbRootDescriptor.EJB_JAR_META_DATA.getDefaultVersion().getName()));
      return value;
    }

    public GenericValue<String> getEjbName() {
      // Every scalar property of the bean goes through joinValue. The wrapped beans' GenericValues
      // for the same property are collected in myTs order and combined into one.
      return joinValue(myTs, new Function<T, GenericValue<String>>() {
        public GenericValue<String> fun(T t) {
          return t.getEjbName();
        }
      });
    }

    public GenericValue<PsiClass> getEjbClass() {
      return joinValue(myTs, new Function<T, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(T t) {
          return t.getEjbClass();
        }
      });
    }

    public GenericValue<TransAttribute> getTransactionAttribute() {
      return joinValue(myTs, new Function<T, GenericValue<TransAttribute>>() {
        public GenericValue<TransAttribute> fun(T t) {
          return t.getTransactionAttribute();
        }
      });
    }

    public GenericValue<SecurityRole> getRunAs() {
      return joinValue(myTs, new Function<T, GenericValue<SecurityRole>>() {
        public GenericValue<SecurityRole> fun(T t) {
          return t.getRunAs();
        }
      });
    }

    public List<? extends GenericValue<SecurityRole>> getDeclaredRoles() {
      // Declared roles are a list per bean, so joinValues merges the collections rather than
      // single values. Class interceptors and business interfaces below use the same approach.
      return joinValues(myTs, new Function<T, Collection<? extends GenericValue<SecurityRole>>>() {
        public Collection<? extends GenericValue<SecurityRole>> fun(T t) {
          return t.getDeclaredRoles();
        }
      });
    }

    public GenericValue<Boolean> isExcludeDefaultInterceptors() {
      return joinValue(myTs, new Function<T, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(T t) {
          return t.isExcludeDefaultInterceptors();
        }
      });
    }

    public List<GenericValue<PsiClass>> getClassInterceptors() {
      return joinValues(myTs, new Function<T, Collection<? extends GenericValue<PsiClass>>>() {
        public Collection<? extends GenericValue<PsiClass>> fun(T t) {
          return t.getClassInterceptors();
        }
      });
    }

    public GenericValue<PsiMethod> getTimeoutMethodValue() {
      return joinValue(myTs, new Function<T, GenericValue<PsiMethod>>() {
        public GenericValue<PsiMethod> fun(T t) {
          return t.getTimeoutMethodValue();
        }
      });
    }

    public List<? extends GenericValue<PsiClass>> getBusinessInterfaces() {
      return joinValues(myTs, new Function<T, Collection<? extends GenericValue<PsiClass>>>() {
        public Collection<? extends GenericValue<PsiClass>> fun(T t) {
          return t.getBusinessInterfaces();
        }
      });
    }

    public List<? extends EjbMethod> getEjbMethods() {
      // EJB methods are matched by their PsiMethod, which serves both as the key and as the member
      // handed to getCurrentJam. Matching methods become a MyEjbMethod.
      return join(myTs, new AnnoJoiner<T, EjbMethod, PsiMethod>() {
        protected PsiMethod getPsiMember(EjbMethod element) {
          return element.getPsiMethod();
        }

        public Collection<? extends EjbMethod> map(T t) {
          return t.getEjbMethods();
        }

        public Object key(EjbMethod ejbMethod) {
          return ejbMethod.getPsiMethod();
        }

        @NotNull
        protected EjbMethod createMergedImplementation(EjbMethod prev, EjbMethod next) {
          return new MyEjbMethod(prev, next);
        }

        // Ignores next and asks METHOD_META for the annotation element on the given method.
        protected EjbMethod getCurrentJam(EjbMethod next, PsiMethod psiMember) {
          return EjbMethodImpl.METHOD_META.getJamElement(psiMember);
        }
      });
    }

    public GenericValue<Boolean> isPermitAll() {
      return joinValue(myTs, new Function<T, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(T t) {
          return t.isPermitAll();
        }
      });
    }

    public GenericValue<Boolean> isDenyAll() {
      return joinValue(myTs, new Function<T, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(T t) {
          return t.isDenyAll();
        }
      });
    }

    public Collection<? extends GenericValue<? extends SecurityRole>> getRolesAllowed() {
      // Allowed roles are keyed by their string value rather than a resolved SecurityRole. Text
      // that names the same role therefore shares a key even when it does not resolve.
      return join(myTs, new NextJoiner<T, GenericValue<? extends SecurityRole>>() {
        public Object key(GenericValue<? extends SecurityRole> value) {
          return value.getStringValue();
        }

        public Collection<? extends GenericValue<? extends SecurityRole>> map(T item) {
          return item.getRolesAllowed();
        }
      });
    }

    /**
     * Forwards to each wrapped bean in myTs order with the same psiClass and processor. Nothing
     * here removes duplicates, so the processor sees what every wrapped bean reports.
     */
    public void processInterceptorMethods(@Nullable PsiClass psiClass, Processor<InterceptorMethod> processor) {
      for (T t : myTs) {
        t.processInterceptorMethods(psiClass, processor);
      }
    }
  }

  /**
   * Adds the transaction management type on top of MyEnterpriseBean. This is the shared base for
   * sessions and message-driven beans.
   */
  public static class MyNonEntityBean<T extends NonEntityBean> extends MyEnterpriseBean<T> implements NonEntityBean {
    MyNonEntityBean(T... ts) {
      super(ts);
    }

    public GenericValue<TransactionType> getTransactionManagementType() {
      return joinValue(myTs, new Function<T, GenericValue<TransactionType>>() {
        public GenericValue<TransactionType> fun(T t) {
          return t.getTransactionManagementType();
        }
      });
    }
  }

  /**
   * Merged session bean created by getSessions. Its scalar properties go through joinValue, and
   * its business interface lists go through joinValues.
   */
  public static class MySessionBean extends MyNonEntityBean<SessionBean> implements SessionBean {
    MySessionBean(SessionBean... sessionBeans) {
      super(sessionBeans);
    }

    public GenericValue<SessionType> getSessionType() {
      return joinValue(myTs, new Function<SessionBean, GenericValue<SessionType>>() {
        public GenericValue<SessionType> fun(SessionBean sessionBean) {
          return sessionBean.getSessionType();
        }
      });
    }

    public GenericValue<Boolean> getLocalBean() {
      return joinValue(myTs, new Function<SessionBean, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(SessionBean sessionBean) {
          return sessionBean.getLocalBean();
        }
      });
    }

    public GenericValue<PsiClass> getServiceEndpoint() {
      return joinValue(myTs, new Function<SessionBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(SessionBean sessionBean) {
          return sessionBean.getServiceEndpoint();
        }
      });
    }

    public List<? extends GenericValue<PsiClass>> getBusinessLocals() {
      return joinValues(myTs, new Function<SessionBean, Collection<? extends GenericValue<PsiClass>>>() {
        public Collection<? extends GenericValue<PsiClass>> fun(SessionBean sessionBean) {
          return sessionBean.getBusinessLocals();
        }
      });
    }

    public List<? extends GenericValue<PsiClass>> getBusinessRemotes() {
      return joinValues(myTs, new Function<SessionBean, Collection<? extends GenericValue<PsiClass>>>() {
        public Collection<? extends GenericValue<PsiClass>> fun(SessionBean sessionBean) {
          return sessionBean.getBusinessRemotes();
        }
      });
    }

    public List<? extends SecurityRoleRef> getSecurityRoleRefs() {
      // Role references are matched by resolved role name, and matching pairs become a
      // MySecurityRoleRef. MyEntityBean merges them the same way.
      return join(myTs, new SimpleJoiner<SessionBean, SecurityRoleRef>() {
        public Collection<? extends SecurityRoleRef> map(SessionBean sessionBean) {
          return sessionBean.getSecurityRoleRefs();
        }

        public Object key(SecurityRoleRef v) {
          return v.getRoleName().getValue();
        }

        @NotNull
        protected SecurityRoleRef createMergedImplementation(SecurityRoleRef prev, SecurityRoleRef next) {
          return new MySecurityRoleRef(prev, next);
        }
      });
    }

    public GenericValue<PsiClass> getHome() {
      return joinValue(myTs, new Function<SessionBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(SessionBean sessionBean) {
          return sessionBean.getHome();
        }
      });
    }

    public GenericValue<PsiClass> getRemote() {
      return joinValue(myTs, new Function<SessionBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(SessionBean sessionBean) {
          return sessionBean.getRemote();
        }
      });
    }

    public GenericValue<PsiClass> getLocalHome() {
      return joinValue(myTs, new Function<SessionBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(SessionBean sessionBean) {
          return sessionBean.getLocalHome();
        }
      });
    }

    public GenericValue<PsiClass> getLocal() {
      return joinValue(myTs, new Function<SessionBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(SessionBean sessionBean) {
          return sessionBean.getLocal();
        }
      });
    }
  }

  /**
   * Merged message-driven bean created by getMessageDrivens. It combines the listener interface
   * and the activation config properties.
   */
  public static class MyMessageDrivenBean extends MyNonEntityBean<MessageDrivenBean> implements MessageDrivenBean {
    MyMessageDrivenBean(MessageDrivenBean... messageDrivenBeans) {
      super(messageDrivenBeans);
    }

    public GenericValue<PsiClass> getMessageListenerInterface() {
      return joinValue(myTs, new Function<MessageDrivenBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(MessageDrivenBean messageDrivenBean) {
          return messageDrivenBean.getMessageListenerInterface();
        }
      });
    }

    public List<? extends ActivationConfigProperty> getActivationConfigProperties() {
      // Properties are keyed by their resolved property name, and no merge factory is given.
      // Entries from different beans that share a name therefore share a key.
      return join(myTs, new NextJoiner<MessageDrivenBean, ActivationConfigProperty>() {
        public Collection<? extends ActivationConfigProperty> map(MessageDrivenBean messageDrivenBean) {
          return messageDrivenBean.getActivationConfigProperties();
        }

        public Object key(ActivationConfigProperty v) {
          return v.getPropertyName().getValue();
        }
      });
    }
  }

  /**
   * Merged entity bean. Its constructor is private, so only code inside MergedEjbRootElement can
   * create one, and getEntities is the place shown doing so.
   */
  public static class MyEntityBean extends MyEnterpriseBean<EntityBean> implements EntityBean {
    private MyEntityBean(EntityBean... entityBeans) {
      super(entityBeans);
    }

    public GenericValue<PersistenceType> getPersistenceType() {
      // Unlike most getters, this uses findDom, and it passes AnnotationGenericValue's null
      // instance as the fallback. The result is therefore a GenericValue object rather than null
      // when no wrapped bean provides a value. Reentrant, CMP version, abstract schema name and
      // primkey field follow the same pattern.
      return findDom(myTs, new Function<EntityBean, GenericValue<PersistenceType>>() {
        public GenericValue<PersistenceType> fun(EntityBean entityBean) {
          return entityBean.getPersistenceType();
        }
      }, AnnotationGenericValue.<PersistenceType>nullInstance());
    }

    public GenericValue<PsiClass> getPrimKeyClass() {
      return joinValue(myTs, new Function<EntityBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(EntityBean entityBean) {
          return entityBean.getPrimKeyClass();
        }
      });
    }

    public GenericValue<Boolean> getReentrant() {
      return findDom(myTs, new Function<EntityBean, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(EntityBean entityBean) {
          return entityBean.getReentrant();
        }
      }, AnnotationGenericValue.<Boolean>nullInstance());
    }

    public GenericValue<CmpVersion> getCmpVersion() {
      return findDom(myTs, new Function<EntityBean, GenericValue<CmpVersion>>() {
        public GenericValue<CmpVersion> fun(EntityBean entityBean) {
          return entityBean.getCmpVersion();
        }
      }, AnnotationGenericValue.<CmpVersion>nullInstance());
    }

    public GenericValue<String> getAbstractSchemaName() {
      return findDom(myTs, new Function<EntityBean, GenericValue<String>>() {
        public GenericValue<String> fun(EntityBean entityBean) {
          return entityBean.getAbstractSchemaName();
        }
      }, AnnotationGenericValue.<String>nullInstance());
    }

    public GenericValue<CmpField> getPrimkeyField() {
      return findDom(myTs, new Function<EntityBean, GenericValue<CmpField>>() {
        public GenericValue<CmpField> fun(EntityBean entityBean) {
          return entityBean.getPrimkeyField();
        }
      }, AnnotationGenericValue.<CmpField>nullInstance());
    }

    public List<? extends CmpField> getCmpFields() {
      // List properties also go through findDom, and they fall back to an empty list. CMR fields
      // and queries below do the same.
      return findDom(myTs, new Function<EntityBean, List<? extends CmpField>>() {
        public List<? extends CmpField> fun(EntityBean entityBean) {
          return entityBean.getCmpFields();
        }
      }, Collections.<CmpField>emptyList());
    }

    public List<? extends CmrField> getCmrFields() {
      return findDom(myTs, new Function<EntityBean, List<? extends CmrField>>() {
        public List<? extends CmrField> fun(EntityBean entityBean) {
          return entityBean.getCmrFields();
        }
      }, Collections.<CmrField>emptyList());
    }

    public List<? extends Query> getQueries() {
      return findDom(myTs, new Function<EntityBean, List<? extends Query>>() {
        public List<? extends Query> fun(EntityBean entityBean) {
          return entityBean.getQueries();
        }
      }, Collections.<Query>emptyList());
    }

    public List<? extends SecurityRoleRef> getSecurityRoleRefs() {
      // Role references are matched by resolved role name, in the same way as in MySessionBean.
      return join(myTs, new SimpleJoiner<EntityBean, SecurityRoleRef>() {
        public Collection<? extends SecurityRoleRef> map(EntityBean entityBean) {
          return entityBean.getSecurityRoleRefs();
        }

        public Object key(SecurityRoleRef v) {
          return v.getRoleName().getValue();
        }

        @NotNull
        protected SecurityRoleRef createMergedImplementation(SecurityRoleRef prev, SecurityRoleRef next) {
          return new MySecurityRoleRef(prev, next);
        }
      });
    }

    public GenericValue<PsiClass> getHome() {
      return joinValue(myTs, new Function<EntityBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(EntityBean entityBean) {
          return entityBean.getHome();
        }
      });
    }

    public GenericValue<PsiClass> getRemote() {
      return joinValue(myTs, new Function<EntityBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(EntityBean entityBean) {
          return entityBean.getRemote();
        }
      });
    }

    public GenericValue<PsiClass> getLocalHome() {
      return joinValue(myTs, new Function<EntityBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(EntityBean entityBean) {
          return entityBean.getLocalHome();
        }
      });
    }

    public GenericValue<PsiClass> getLocal() {
      return joinValue(myTs, new Function<EntityBean, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(EntityBean entityBean) {
          return entityBean.getLocal();
        }
      });
    }
  }

  /**
   * Merged interceptor built by MyInterceptorSet.getInterceptors. It inherits the environment
   * entries from MyEnvironmentGroup.
   */
  public static class MyInterceptor extends MyEnvironmentGroup<Interceptor> implements Interceptor {
    MyInterceptor(Interceptor... interceptors) {
      super(interceptors);
    }

    public GenericValue<PsiClass> getInterceptorClass() {
      return joinValue(myTs, new Function<Interceptor, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(Interceptor interceptor) {
          return interceptor.getInterceptorClass();
        }
      });
    }

    /**
     * Each wrapped interceptor is given the same processor in myTs order. Bindings are not merged
     * or filtered on the way through.
     */
    public void processInterceptorBindings(Processor<InterceptorBinding> processor) {
      for (Interceptor interceptor : myTs) {
        interceptor.processInterceptorBindings(processor);
      }
    }

    /**
     * Delegates in myTs order with the same class filter and processor, without merging anything.
     */
    public void processInterceptorMethods(@Nullable PsiClass psiClass, Processor<InterceptorMethod> processor) {
      for (Interceptor interceptor : myTs) {
        interceptor.processInterceptorMethods(psiClass, processor);
      }
    }
  }

  /**
   * Base for anything with environment entries, namely beans and interceptors. It merges EJB
   * references, resources and service references, each matched by the string form of its name.
   */
  public static class MyEnvironmentGroup<T extends EnvironmentGroup> extends MyMergedObject<T> implements EnvironmentGroup {
    MyEnvironmentGroup(T... ts) {
      super(ts);
    }

    public List<? extends EjbReference> getEjbReferences() {
      // The key is getStringValue rather than getValue, so references that share written name text
      // match even if the name does not resolve.
      return join(myTs, new SimpleJoiner<T, EjbReference>() {
        public Collection<? extends EjbReference> map(T item) {
          return item.getEjbReferences();
        }

        public Object key(EjbReference v) {
          return v.getName().getStringValue();
        }

        @NotNull
        protected EjbReference createMergedImplementation(EjbReference prev, EjbReference next) {
          return new MyEjbReference(prev, next);
        }
      });
    }

    public List<? extends Resource> getResources() {
      // Resources are matched by the text of their name, and matching pairs become a MyResource.
      return join(myTs, new SimpleJoiner<T, Resource>() {
        public Collection<? extends Resource> map(T item) {
          return item.getResources();
        }

        public Object key(Resource v) {
          return v.getName().getStringValue();
        }

        @NotNull
        protected Resource createMergedImplementation(Resource prev, Resource next) {
          return new MyResource(prev, next);
        }
      });
    }

    public List<? extends ServiceRef> getServiceRefs() {
      // Service references are matched by the text of their name, and matching pairs become a
      // MyServiceRef.
      return join(myTs, new SimpleJoiner<T, ServiceRef>() {
        public Collection<? extends ServiceRef> map(T item) {
          return item.getServiceRefs();
        }

        public Object key(ServiceRef v) {
          return v.getName().getStringValue();
        }

        @NotNull
        protected ServiceRef createMergedImplementation(ServiceRef prev, ServiceRef next) {
          return new MyServiceRef(prev, next);
        }
      });
    }
  }

  /**
   * Common part of merged EJB references, resources and service references. It joins name and
   * mapped name and collects the target members.
   */
  public static class MyJavaeeReference<T extends JavaeeReference> extends MyMergedObject<T> implements JavaeeReference {
    MyJavaeeReference(T... ts) {
      super(ts);
    }

    public GenericValue<String> getName() {
      return joinValue(myTs, new Function<T, GenericValue<String>>() {
        public GenericValue<String> fun(T t) {
          return t.getName();
        }
      });
    }

    public GenericValue<String> getMappedName() {
      return joinValue(myTs, new Function<T, GenericValue<String>>() {
        public GenericValue<String> fun(T t) {
          return t.getMappedName();
        }
      });
    }

    public List<? extends GenericValue<PsiMember>> getTargetMembers() {
      // Target members are keyed by their string value, and no merge factory is given because they
      // are plain GenericValues.
      return join(myTs, new NextJoiner<T, GenericValue<PsiMember>>() {
        public Collection<? extends GenericValue<PsiMember>> map(T item) {
          return item.getTargetMembers();
        }

        public Object key(GenericValue<PsiMember> v) {
          return v.getStringValue();
        }
      });
    }
  }

  /**
   * Merged EJB reference created by MyEnvironmentGroup.getEjbReferences.
   */
  public static class MyEjbReference extends MyJavaeeReference<EjbReference> implements EjbReference {
    MyEjbReference(EjbReference... ejbReferences) {
      super(ejbReferences);
    }

    public GenericValue<PsiClass> getBeanInterface() {
      return joinValue(myTs, new Function<EjbReference, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(EjbReference ejbReference) {
          return ejbReference.getBeanInterface();
        }
      });
    }

    public GenericValue<EnterpriseBean> getEjbLink() {
      // Uses findLast with a NullableFunction and a null fallback instead of joinValue. The result
      // can therefore be null, unlike the joined getters.
      return findLast(myTs, new NullableFunction<EjbReference, GenericValue<EnterpriseBean>>() {
        public GenericValue<EnterpriseBean> fun(EjbReference ejbReference) {
          return ejbReference.getEjbLink();
        }
      }, null);
    }

    public List<Description> getDescriptions() {
      // Concatenates every wrapped reference's descriptions in myTs order, with no matching or
      // de-duplication.
      return ContainerUtil.concat(myTs, new Function<EjbReference, Collection<? extends Description>>() {
        public Collection<? extends Description> fun(EjbReference ejbReference) {
          return ejbReference.getDescriptions();
        }
      });
    }

    public Description addDescription() {
      // Creation is routed through findLast over the wrapped references' addDescription calls,
      // with null as the fallback.
      return findLast(myTs, new Function<EjbReference, Description>() {
        public Description fun(EjbReference ejbReference) {
          return ejbReference.addDescription();
        }
      }, null);
    }
  }

  /**
   * Merged resource. Type, authentication, shareability, description and lookup are each joined
   * with joinValue from the wrapped resources.
   */
  public static class MyResource extends MyJavaeeReference<Resource> implements Resource {
    MyResource(Resource... resources) {
      super(resources);
    }

    public GenericValue<PsiClass> getType() {
      return joinValue(myTs, new Function<Resource, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(Resource resource) {
          return resource.getType();
        }
      });
    }

    public GenericValue<ResAuth> getAuthenticationType() {
      return joinValue(myTs, new Function<Resource, GenericValue<ResAuth>>() {
        public GenericValue<ResAuth> fun(Resource resource) {
          return resource.getAuthenticationType();
        }
      });
    }

    public GenericValue<Boolean> isShareable() {
      return joinValue(myTs, new Function<Resource, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(Resource resource) {
          return resource.isShareable();
        }
      });
    }

    public GenericValue<String> getDescription() {
      return joinValue(myTs, new Function<Resource, GenericValue<String>>() {
        public GenericValue<String> fun(Resource resource) {
          return resource.getDescription();
        }
      });
    }

    public GenericValue<String> getLookup() {
      return joinValue(myTs, new Function<Resource, GenericValue<String>>() {
        public GenericValue<String> fun(Resource resource) {
          return resource.getLookup();
        }
      });
    }
  }

  /**
   * Merged service reference. Type, value and WSDL location are each joined from the wrapped
   * references.
   */
  public static class MyServiceRef extends MyJavaeeReference<ServiceRef> implements ServiceRef {
    MyServiceRef(ServiceRef... serviceRefs) {
      super(serviceRefs);
    }

    public GenericValue<PsiClass> getType() {
      return joinValue(myTs, new Function<ServiceRef, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(ServiceRef serviceRef) {
          return serviceRef.getType();
        }
      });
    }

    public GenericValue<PsiClass> getValue() {
      return joinValue(myTs, new Function<ServiceRef, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(ServiceRef serviceRef) {
          return serviceRef.getValue();
        }
      });
    }

    public GenericValue<String> getWsdlLocation() {
      return joinValue(myTs, new Function<ServiceRef, GenericValue<String>>() {
        public GenericValue<String> fun(ServiceRef serviceRef) {
          return serviceRef.getWsdlLocation();
        }
      });
    }
  }

  /**
   * Merged EJB method. Its constructor is private, and getEjbMethods creates it for methods that
   * match on their PsiMethod key.
   */
  public static class MyEjbMethod extends MyMergedObject<EjbMethod> implements EjbMethod {
    private MyEjbMethod(EjbMethod... methods) {
      super(methods);
    }

    public GenericValue<String> getInit() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<String>>() {
        public GenericValue<String> fun(EjbMethod method) {
          return method.getInit();
        }
      });
    }

    public GenericValue<Boolean> isRetainIfException() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(EjbMethod method) {
          return method.isRetainIfException();
        }
      });
    }

    public GenericValue<Boolean> isRemoveMethod() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(EjbMethod method) {
          return method.isRemoveMethod();
        }
      });
    }

    public GenericValue<TransAttribute> getTransactionAttribute() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<TransAttribute>>() {
        public GenericValue<TransAttribute> fun(EjbMethod method) {
          return method.getTransactionAttribute();
        }
      });
    }

    public GenericValue<Boolean> isExcludeClassInterceptors() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(EjbMethod method) {
          return method.isExcludeClassInterceptors();
        }
      });
    }

    public GenericValue<Boolean> isExcludeDefaultInterceptors() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(EjbMethod method) {
          return method.isExcludeDefaultInterceptors();
        }
      });
    }

    public List<? extends GenericValue<PsiClass>> getMethodInterceptors() {
      return joinValues(myTs, new Function<EjbMethod, Collection<? extends GenericValue<PsiClass>>>() {
        public Collection<? extends GenericValue<PsiClass>> fun(EjbMethod method) {
          return method.getMethodInterceptors();
        }
      });
    }

    public GenericValue<Boolean> isTimeoutMethod() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(EjbMethod method) {
          return method.isTimeoutMethod();
        }
      });
    }

    public GenericValue<Boolean> isExcluded() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(EjbMethod method) {
          return method.isExcluded();
        }
      });
    }

    public PsiMethod getPsiMethod() {
      // Reads the PsiMethod from the first element of the inherited myTs list. Grouping in
      // getEjbMethods is keyed on that method, so the first entry stands for the whole group.
      return myTs.get(0).getPsiMethod();
    }

    public GenericValue<Boolean> isPermitAll() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(EjbMethod ejbMethod) {
          return ejbMethod.isPermitAll();
        }
      });
    }

    public GenericValue<Boolean> isDenyAll() {
      return joinValue(myTs, new Function<EjbMethod, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(EjbMethod ejbMethod) {
          return ejbMethod.isDenyAll();
        }
      });
    }

    public Collection<? extends GenericValue<? extends SecurityRole>> getRolesAllowed() {
      // Keyed by string value in the same way as MyEnterpriseBean.getRolesAllowed, so bean-level
      // and method-level role lists match names the same way.
      return join(myTs, new NextJoiner<EjbMethod, GenericValue<? extends SecurityRole>>() {
        public Object key(GenericValue<? extends SecurityRole> value) {
          return value.getStringValue();
        }

        public Collection<? extends GenericValue<? extends SecurityRole>> map(EjbMethod method) {
          return method.getRolesAllowed();
        }
      });
    }

  }

  /**
   * Merged security role created by getSecurityRoles. Its only property is the joined role name.
   */
  public static class MySecurityRole extends MyMergedObject<SecurityRole> implements SecurityRole {
    MySecurityRole(SecurityRole... roles) {
      super(roles);
    }

    public GenericValue<String> getRoleName() {
      return joinValue(myTs, new Function<SecurityRole, GenericValue<String>>() {
        public GenericValue<String> fun(SecurityRole role) {
          return role.getRoleName();
        }
      });
    }
  }

  /**
   * Merged role reference created by the session and entity bean getSecurityRoleRefs. It joins
   * role name and role link.
   */
  public static class MySecurityRoleRef extends MyMergedObject<SecurityRoleRef> implements SecurityRoleRef {
    MySecurityRoleRef(SecurityRoleRef... references) {
      super(references);
    }

    public GenericValue<String> getRoleName() {
      return joinValue(myTs, new Function<SecurityRoleRef, GenericValue<String>>() {
        public GenericValue<String> fun(SecurityRoleRef ref) {
          return ref.getRoleName();
        }
      });
    }

    public GenericValue<String> getRoleLink() {
      return joinValue(myTs, new Function<SecurityRoleRef, GenericValue<String>>() {
        public GenericValue<String> fun(SecurityRoleRef ref) {
          return ref.getRoleLink();
        }
      });
    }
  }

  /**
   * Merged application exception created only by getApplicationExceptions. It is private to this
   * class even though its constructor is public.
   */
  private static class MyApplicationException extends MyMergedObject<ApplicationException> implements ApplicationException {
    public MyApplicationException(final ApplicationException... exceptions) {
      super(exceptions);
    }

    public GenericValue<PsiClass> getExceptionClass() {
      return joinValue(myTs, new Function<ApplicationException, GenericValue<PsiClass>>() {
        public GenericValue<PsiClass> fun(ApplicationException e) {
          return e.getExceptionClass();
        }
      });
    }

    public GenericValue<Boolean> getRollback() {
      return joinValue(myTs, new Function<ApplicationException, GenericValue<Boolean>>() {
        public GenericValue<Boolean> fun(ApplicationException e) {
          return e.getRollback();
        }
      });
    }
  }
}
