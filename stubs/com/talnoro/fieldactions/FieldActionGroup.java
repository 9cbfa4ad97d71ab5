// Stands in for the host's API (the host program is not available); plain, for the plug-in to run.
package com.talnoro.fieldactions;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The actions on a field; saved as one child config per action, with the action's class. */
public class FieldActionGroup implements Iterable<FieldAction> {
    private final List<FieldAction> actions = new ArrayList<>();

    public void add(FieldAction action) {
        actions.add(action);
    }

    public FieldAction get(int index) {
        return actions.get(index);
    }

    public int size() {
        return actions.size();
    }

    public boolean isEmpty() {
        return actions.isEmpty();
    }

    public void removeAll(FieldActionGroup group) {
        actions.removeAll(group.actions);
    }

    /** The actions of one outer type, the same objects. */
    public FieldActionGroup getActionsOfType(int outerType) {
        FieldActionGroup group = new FieldActionGroup();
        actions.stream().filter(a -> a.getOuterType() == outerType).forEach(group::add);
        return group;
    }

    @Override
    public Iterator<FieldAction> iterator() {
        return actions.iterator();
    }

    public void saveState(Config config) {
        for (FieldAction action : actions) {
            Config child = new SimpleXMLConfig("action");
            child.set("class", action.getClass().getName());
            action.saveState(child);
            config.addChild(child);
        }
    }

    public void restoreState(Config config) {
        for (Config child : config.getChildrenCalled("action")) {
            try {
                FieldAction action = (FieldAction) Class.forName(child.getString("class")).getDeclaredConstructor().newInstance();
                action.restoreState(child);
                actions.add(action);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public FieldActionGroup cloneGroup() {
        Config state = new SimpleXMLConfig("actions");
        saveState(state);
        FieldActionGroup copy = new FieldActionGroup();
        copy.restoreState(state);
        return copy;
    }
}
