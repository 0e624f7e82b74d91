// Stand-in for cling's AnnotationLocalServiceBinder (cling is not served): org.jupnp's binder reads
// the annotated service class, and the model is built as the LocalService type that callers use.
package org.fourthline.cling.binding.annotations;

import java.util.Map;
import java.util.Set;

import org.fourthline.cling.binding.LocalServiceBinder;
import org.fourthline.cling.model.meta.LocalService;
import org.jupnp.binding.LocalServiceBindingException;
import org.jupnp.model.ValidationException;
import org.jupnp.model.action.ActionExecutor;
import org.jupnp.model.action.QueryStateVariableExecutor;
import org.jupnp.model.meta.Action;
import org.jupnp.model.meta.QueryStateVariableAction;
import org.jupnp.model.meta.StateVariable;
import org.jupnp.model.state.StateVariableAccessor;

public class AnnotationLocalServiceBinder extends org.jupnp.binding.annotations.AnnotationLocalServiceBinder
        implements LocalServiceBinder {

    @Override
    public LocalService read(Class<?> clazz) {
        org.jupnp.model.meta.LocalService<?> model = super.read(clazz);
        Set<Class> types = model.getStringConvertibleTypes();
        Map<StateVariable, StateVariableAccessor> stateVariables = readStateVariables(clazz, types);
        Map<Action, ActionExecutor> actions = readActions(clazz, stateVariables, types);
        if (model.isSupportsQueryStateVariables()) {
            actions.put(new QueryStateVariableAction(), new QueryStateVariableExecutor());
        }
        try {
            return new LocalService(model.getServiceType(), model.getServiceId(), actions, stateVariables, types,
                    model.isSupportsQueryStateVariables());
        } catch (ValidationException e) {
            throw new LocalServiceBindingException("Validation of model failed: " + e.getErrors(), e);
        }
    }
}
