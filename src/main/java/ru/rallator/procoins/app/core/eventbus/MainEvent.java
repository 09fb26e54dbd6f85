/*
 * Carries one update message for the main screen: which lists to refresh, which item ids changed,
 * and list position data. An event can only be made through newBuilder(), which creates a fresh
 * MainEvent and an inner Builder bound to it. Each builder call writes straight into that event's
 * fields, and build() hands back the same object rather than a copy. Receivers read the result
 * through the getters, which return the stored values and sets directly. Fields the builder never
 * touches keep their defaults; for example, parent and child stay -1 and reload stays true.
 */
package ru.rallator.procoins.app.core.eventbus;

import java.util.HashSet;
import java.util.Set;

public class MainEvent {
    /**
     * parent and child default to -1 and listSize and firstVisibleView to 0, so an event built
     * without parent(...) or child(...) reports -1 for them.
     */
    private int parent = -1,
            child = -1,
            listSize = 0,
            firstVisibleView = 0;

    /**
     * Each id set starts empty. The two-argument update methods of Builder replace the set rather
     * than adding to it, and a null passed there is stored and handed back as null by the getter.
     */
    private Set<String> purseId = new HashSet<>(),
            debtId = new HashSet<>(),
            expenseId = new HashSet<>(),
            targetId = new HashSet<>(),
            profitId = new HashSet<>();

    /**
     * Every flag starts false except reload, which stays true unless the builder calls
     * reload(false).
     */
    private boolean edit = false,
            updateAll = false,
            reload = true,
            updateProfit = false,
            updatePurse = false,
            updateExpense = false,
            updateDebt = false,
            updateTarget = false,
            updateSmsOperation = false,
            updateRepeatOperation = false,
            updatePlanedOperation = false;

    public int getListSize() {
        return listSize;
    }

    public int getChild() {
        return child;
    }

    public int getParent() {
        return parent;
    }

    public int getFirstVisibleView() {
        return firstVisibleView;
    }

    public boolean isUpdateAll() {
        return updateAll;
    }

    public boolean isUpdateProfit() {
        return updateProfit;
    }

    public boolean isUpdatePurse() {
        return updatePurse;
    }

    public boolean isUpdateExpense() {
        return updateExpense;
    }

    public boolean isUpdateDebt() {
        return updateDebt;
    }

    public boolean isReload() {
        return reload;
    }

    public boolean isUpdateTarget() {
        return updateTarget;
    }

    public boolean isUpdateSmsOperation() {
        return updateSmsOperation;
    }

    public boolean isUpdateRepeatOperation() {
        return updateRepeatOperation;
    }

    public boolean isUpdatePlanedOperation() {
        return updatePlanedOperation;
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Returns the stored set itself, so changes a caller makes to it are seen by every other
     * holder of this event.
     */
    public Set<String> getDebtId() {
        return debtId;
    }

    public Set<String> getExpenseId() {
        return expenseId;
    }

    public Set<String> getProfitId() {
        return profitId;
    }

    public Set<String> getPurseId() {
        return purseId;
    }

    public Set<String> getTargetId() {
        return targetId;
    }

    /**
     * The outer instance must exist first because Builder is an inner class. new MainEvent().new
     * Builder() binds the builder to that instance, and every builder method then writes through
     * MainEvent.this.
     */
    public static Builder newBuilder() {
        return new MainEvent().new Builder();
    }

    /**
     * The private constructor keeps Builder from being created outside MainEvent, so newBuilder()
     * is the only way to get one.
     */
    public class Builder {
        private Builder() {
        }

        public Builder reload(boolean reload) {
            MainEvent.this.reload = reload;
            return this;
        }

        public Builder edit(boolean edit) {
            MainEvent.this.edit = edit;
            return this;
        }

        public Builder listSize(int listSize) {
            MainEvent.this.listSize = listSize;
            return this;
        }

        public Builder parent(int parent) {
            MainEvent.this.parent = parent;
            return this;
        }

        public Builder child(int child) {
            MainEvent.this.child = child;
            return this;
        }

        public Builder firstVisibleView(int firstVisibleView) {
            MainEvent.this.firstVisibleView = firstVisibleView;
            return this;
        }

        public Builder updateAll(boolean updateAll) {
            MainEvent.this.updateAll = updateAll;
            return this;
        }

        public Builder updateProfit(boolean updateProfit) {
            MainEvent.this.updateProfit = updateProfit;
            return this;
        }

        /**
         * Sets the flag and stores the passed set reference as profitId. Calling it twice keeps
         * only the last set: passing {"a"} and then {"b"} leaves {"b"}.
         */
        public Builder updateProfit(boolean updateProfit, Set<String> profitId) {
            MainEvent.this.updateProfit = updateProfit;
            MainEvent.this.profitId = profitId;
            return this;
        }

        public Builder updatePurse(boolean updatePurse) {
            MainEvent.this.updatePurse = updatePurse;
            return this;
        }

        public Builder updatePurse(boolean updatePurse, Set<String> purseId) {
            MainEvent.this.updatePurse = updatePurse;
            MainEvent.this.purseId = purseId;
            return this;
        }

        public Builder updateExpense(boolean updateExpense) {
            MainEvent.this.updateExpense = updateExpense;
            return this;
        }

        public Builder updateExpense(boolean updateExpense, Set<String> expenseId) {
            MainEvent.this.updateExpense = updateExpense;
            MainEvent.this.expenseId = expenseId;
            return this;
        }

        public Builder updateDebt(boolean updateDebt) {
            MainEvent.this.updateDebt = updateDebt;
            return this;
        }

        public Builder updateDebt(boolean updateDebt, Set<String> debtId) {
            MainEvent.this.updateDebt = updateDebt;
            MainEvent.this.debtId = debtId;
            return this;
        }

        public Builder updateTarget(boolean updateTarget) {
            MainEvent.this.updateTarget = updateTarget;
            return this;
        }

        public Builder updateTarget(boolean updateTarget, Set<String> targetId) {
            MainEvent.this.updateTarget = updateTarget;
            MainEvent.this.targetId = targetId;
            return this;
        }

        public Builder updateSmsOperation(boolean updateSmsOperation) {
            MainEvent.this.updateSmsOperation = updateSmsOperation;
            return this;
        }

        public Builder updateRepeatOperation(boolean updateRepeatOperation) {
            MainEvent.this.updateRepeatOperation = updateRepeatOperation;
            return this;
        }

        public Builder updatePlanedOperation(boolean updatePlanedOperation) {
            MainEvent.this.updatePlanedOperation = updatePlanedOperation;
            return this;
        }

        /**
         * Returns the instance the builder has been writing to. Calling build() twice yields the
         * same event, and any builder call made after build() still changes that already returned
         * event.
         */
        public MainEvent build() {
            return MainEvent.this;
        }
    }
}
