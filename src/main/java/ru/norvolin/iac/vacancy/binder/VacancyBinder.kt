/*
 * Inflates and fills RecyclerView rows for vacancies and reports row taps as id events.
 * createViewHolder attaches one click listener per holder. bindViewHolder stores the shown vacancy
 * in the row's tag. The listener reads that tag at tap time, so a recycled row reports whichever
 * vacancy it currently displays. All clicks go through one subject, which is exposed read-only.
 */
package ru.norvolin.iac.vacancy.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.norvolin.iac.R
import ru.norvolin.iac.common.extensions.view.recycler.ViewHolderBinder
import ru.norvolin.iac.core.domain.entity.Vacancy
import ru.norvolin.iac.core.utils.FormatUtils
import ru.norvolin.iac.vacancy.list.VacancyIdArgs

class VacancyBinder : ViewHolderBinder<RecyclerView.ViewHolder, Vacancy> {

    private val vacancyClicksSubject = PublishSubject.create<VacancyIdArgs>()
    /**
     * hide() stops callers from casting back to the subject and emitting clicks themselves.
     */
    val vacancyClicks: Observable<VacancyIdArgs> = vacancyClicksSubject.hide()

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vacancy__list_item, parent, false)
        ).apply {
            itemView.apply {
                clicks().subscribe {
                    (itemView.getTag(R.id.tag_view_item) as? Vacancy)?.let {
                        vacancyClicksSubject.onNext(
                            VacancyIdArgs(
                                it.id
                            )
                        )
                    }
                }
            }
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Vacancy) {
        holder.itemView.apply {
            val context = context

            // Vacancy type
            findViewById<TextView>(R.id.vacancyType).text = item.employmentType.name

            // Title
            findViewById<TextView>(R.id.vacancyTitle).text = item.name

            // Salary
            val beforeTaxString = if (item.beforeTax) {
                // The tax suffix is only used when at least one salary bound exists.
                context.getString(R.string.vacancy__details__before_tax)
            } else {
                context.getString(R.string.vacancy__details__after_tax)
            }
            val from = item.salaryFrom
            val upTo = item.salaryUpTo

            // The not-found text appears only when both bounds are null. With one bound, e.g. from
            // = 50000 and upTo = null, FormatUtils still receives the null and formats the single
            // bound.
            findViewById<TextView>(R.id.vacancySalary).text = if (from == null && upTo == null) {
                context.getString(R.string.vacancy_salary_not_found)
            } else {
                String.format(
                    context.getString(R.string.vacancy__salary_format),
                    FormatUtils.formatVacancySalary(
                        context,
                        from,
                        upTo
                    ),
                    beforeTaxString
                )
            }

            findViewById<TextView>(R.id.vacancyOrganisation).text = item.organisation.name

            // Date
            findViewById<TextView>(R.id.vacancyDate).text =
                FormatUtils.formatRelativeDate(item.updatedAt)

            // Attach data
            holder.itemView.setTag(R.id.tag_view_item, item)
        }
    }

    /**
     * Plain holder: bindViewHolder looks up each view by id on every bind instead of caching
     * references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
