/*
 * Turns the pages of the operation pager into two shapes: display rows for the checkout list and
 * OperationSaved records for saving. Both methods walk the same list, treat every element as a
 * PagerTop, and skip pages whose calculator value is empty or the string "0". When two or more
 * records are produced, they share one split stamp.
 */
package ru.rallator.procoins.app.operation.checkout.mapper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.Units.Manager.OperationManager;
import ru.rallator.procoins.app.operation.checkout.ActivityCheckout;
import ru.rallator.procoins.app.operation.listenner.OnClickCalcListener;
import ru.rallator.procoins.app.operation.model.saved.OperationSaved;
import ru.rallator.procoins.app.operation.pager.PagerTop;
import ru.rallator.procoins.app.operation.utils.CalcManager;

public class CheckoutMapper {

    /**
     * The Object list is cast to PagerTop without a check, so an element of another type throws
     * ClassCastException inside the loop. The filter compares strings: "0" is skipped, but a value
     * such as "0.0" is kept.
     */
    public static List<ActivityCheckout.Checkout.ItemList> convertPagerTopToItemList(List<Object> pagers) {

        List<ActivityCheckout.Checkout.ItemList> itemList = new ArrayList<>();

        for (PagerTop pager : (List<PagerTop>) (List<?>) pagers) {

            if (!TextUtils.isEmpty(pager.getCalcManager().getValue()) && !pager.getCalcManager().getValue().equals("0"))
                itemList.add(new ActivityCheckout.Checkout.ItemList(
                        pager.getSelectCategory().getName(),
                        pager.getSelectCategory().getIcon(),
                        pager.getSelectCategory().getColor(),
                        pager.getTop().getSubcategory(),
                        pager.getTags(),
                        pager.getDescription(),
                        pager.getCalcManager().getValueEqual(CalcManager.Type.from))
                );
        }

        return itemList;
    }


    public static List<OperationSaved> convertPagerTopToOperationSaved(List<Object> pagers, String dateOperation, String timeOperation, boolean isNew) {

        List<OperationSaved> operationsSaved = new ArrayList<>();

        int numSplit = 0;
        for (PagerTop pagerTop : (List<PagerTop>) (List<?>) pagers) {
            if (!TextUtils.isEmpty(pagerTop.getCalcManager().getValue()) && !pagerTop.getCalcManager().getValue().equals("0")) {

                // When the source or target category type contains "debt", the period comes from
                // the percent setting; otherwise it comes from the repeat setting.
                int period = !pagerTop.getSelectFromcategory().getType().contains("debt") && !pagerTop.getSelectCategory().getType().contains("debt") ? pagerTop.getRepeat().getPeriod() : pagerTop.getPercent().getPeriod();
                // Applies the equality operator to the calculator, with an empty callback, before
                // the from and to values are read below.
                pagerTop.getCalcManager().onClickOperation(() -> {
                }, OnClickCalcListener.Operator.equality);

                // A fresh id comes from MyApplication.TimeStamp(numSplit++) when the page has no
                // id or isNew is set. numSplit advances only in that branch, so the first two new
                // records get indexes 0 and 1. New records also get status 1, and null tags become
                // an empty array.
                operationsSaved.add(new OperationSaved(
                        TextUtils.isEmpty(pagerTop.getTop().getId()) || isNew ? MyApplication.TimeStamp(numSplit++) : pagerTop.getTop().getId(),
                        pagerTop.getPercent().getId(),
                        pagerTop.getRepeat().getId(),
                        OperationManager.getTypeTransaction(pagerTop.getSelectCategory().getType(), pagerTop.getSelectFromcategory().getType()),
                        pagerTop.getSelectFromcategory().getId(),
                        pagerTop.getSelectCategory().getId(),
                        pagerTop.getSelectFromcategory().getType(),
                        pagerTop.getSelectCategory().getType(),
                        pagerTop.getSelectSubcategory(),
                        pagerTop.getSelectCategory().getCurrency(),
                        pagerTop.getDescription(),
                        dateOperation,
                        timeOperation,
                        pagerTop.getRepeat() != null ? pagerTop.getRepeat().getWeekOfDay() : "",
                        "", pagerTop.getTop().getIteration(),
                        pagerTop.getTop().getChild(),
                        isNew ? 1 : pagerTop.getTop().getStatus(),
                        period,
                        pagerTop.getCalcManager().getValueEqual(CalcManager.Type.from),
                        pagerTop.getCalcManager().getValueEqual(CalcManager.Type.to),
                        pagerTop.getPercent().getValue(),
                        pagerTop.getTags() == null ? new String[]{} : pagerTop.getTags()
                ));
            }
        }

        // A single record gets no split. With two or more records, every one receives the same
        // TimeStamp("") value, so all records from this save carry one shared marker.
        if (operationsSaved.size() > 1) {
            String split = MyApplication.TimeStamp("");
            for (OperationSaved operationSaved : operationsSaved) {
                operationSaved.setSplit(split);
            }
        }

        return operationsSaved;
    }


}
