package ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.ListAdapter
import ru.`rallator`.procoins.app.Instruments.creditCalculate.presentation.adapter.model.Page
import ru.`rallator`.procoins.app.R

/**
 * Фрагмент отображения таблицы погашения кредита за месяц
 */
class CreditPaymentFragment : Fragment() {

    /** Список погашений за месяц */
    private lateinit var pager: Page

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pager_category_manager, container, false)

    }

    /**
     * This runs after onCreateView, so view and getView() are the same inflated layout and are
     * non-null here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Скрываем переключатель
        view.findViewById<TextView>(R.id.tv_toggle).visibility = View.GONE

        // Устанавливаем менеджер отображения погашений в RecyclerView
        val linearLayoutManager = LinearLayoutManager(context)
        // A RecyclerView without a layout manager lays out no items, so this is set before the
        // adapter.
        getView()!!.findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager

        // Устанавливаем параметры отображения RecyclerView
        getView()!!.findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)

        // Скрываем флажок исключения
        getView()!!.findViewById<CheckBox>(R.id.cb_exclude).visibility = View.GONE

        // Находим RecyclerView
        val rv = getView()!!.findViewById<RecyclerView>(R.id.rv)
        // Заполняем RecyclerView
        if (!::pager.isInitialized) return
        rv.adapter = ListAdapter(requireContext(), pager.itemPages.toMutableList(), arguments?.getString(EXTRA_CURRENCY) ?: "")
    }

    companion object {

        private const val EXTRA_CURRENCY = "currency"

        /**
         * Инициализация фрагмента
         * @param pager список погашений за месяц
         * @param currency валюта
         */
        fun newInstance(
            pager: Page,
            currency: String
        ): CreditPaymentFragment {
            val fragment = CreditPaymentFragment()

            val arguments = Bundle()
            // The currency travels in the arguments Bundle, so it is restored with the fragment.
            // onViewCreated falls back to an empty string if it is absent.
            arguments.putString(EXTRA_CURRENCY, currency)

            // pager is kept only in this field, not in the arguments Bundle, so only an instance
            // built by newInstance has it. onViewCreated reads it and leaves the list empty
            // if it was never set.
            fragment.pager = pager
            fragment.arguments = arguments

            return fragment
        }

    }
}
