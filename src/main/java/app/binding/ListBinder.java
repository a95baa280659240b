/*
 * Holds twelve values fixed at construction. When invoked with a composer and a change value, it
 * passes all twelve in the same order, followed by those two, to
 * WordOrderChoiceComposableKt.WordOrderChoice and returns the result. Every invoke reads the same
 * final fields, so repeated calls forward the same captured arguments.
 */
package app.binding;

import M.j_2;

import java.util.List;

import rb.l_2;
import rb.p_2;
import rb.q_2;

public final class ListBinder implements p_2 {
	public final List items;
	public final List finalKeysHtml;
	public final boolean flagD;
	public final p_2 next;
	public final l_2 pending;
	public final l_2 done;
	public final p_2 error;
	public final q_2 mapper;
	public final q_2 combiner;
	public final l_2 retry;
	public final int boxesRequiredMin;
	public final int flagL;

	public ListBinder(final List items, final List finalKeysHtml, final boolean flagD, final p_2 next,
				 final l_2 pending,
				 final l_2 done, final p_2 error, final q_2 mapper, final q_2 combiner,
				 final l_2 retry, final int boxesRequiredMin, final int flagL) {

		this.items = items;
		this.finalKeysHtml = finalKeysHtml;
		this.flagD = flagD;
		this.next = next;
		this.pending = pending;
		this.done = done;
		this.error = error;
		this.mapper = mapper;
		this.combiner = combiner;
		this.retry = retry;
		this.boxesRequiredMin = boxesRequiredMin;
		this.flagL = flagL;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		// The argument order must match WordOrderChoice's parameters exactly. The casts throw
		// ClassCastException if composer is not a j_2 or changed is not an Integer.
		return WordOrderChoiceComposableKt.WordOrderChoice(this.items, this.finalKeysHtml, this.flagD, this.next,
						this.pending, this.done, this.error, this.mapper, this.combiner, this.retry,
						this.boxesRequiredMin, this.flagL, (j_2)composer,
						(Integer)changed);
	}

}
