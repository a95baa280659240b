/*
 * Captures sixteen values when constructed. On each two-argument invoke, it hands every one of
 * them, in declaration order and followed by the composer and change value, to
 * WordOrderChoiceComposableKt.WordOrderChoiceFull and returns whatever that returns. All fields
 * are final, so the forwarded arguments are the same on every call.
 */
package app.binding;

import M.j_2;

import X.g_2;

import java.util.List;

import rb.l_2;
import rb.p_2;
import rb.q_2;

public final class ParamBinder implements p_2 {
	public final List items;
	public final g_2 source;
	public final boolean flagA;
	public final boolean flagB;
	public final boolean flagC;
	public final boolean flagD;
	public final p_2 istanceCreate;
	public final p_2 destroy;
	public final q_2 asListSource;
	public final p_2 downList;
	public final p_2 installationFailure;
	public final l_2 notifyAll;
	public final l_2 reset;
	public final int sizeEnd;
	public final int concurrency;
	public final int positionBegin;

	/**
	 * Stores each argument as given, without checks, so null lists or callbacks are kept and reach
	 * the target unchanged.
	 */
	public ParamBinder(final List items, final g_2 source, final boolean flagA, final boolean flagB,
				  final boolean flagC,
				  final boolean flagD, final p_2 istanceCreate, final p_2 destroy,
				  final q_2 asListSource, final p_2 downList, final p_2 installationFailure,
				  final l_2 notifyAll, final l_2 reset, final int sizeEnd, final int concurrency,
				  final int positionBegin) {

		this.items = items;
		this.source = source;
		this.flagA = flagA;
		this.flagB = flagB;
		this.flagC = flagC;
		this.flagD = flagD;
		this.istanceCreate = istanceCreate;
		this.destroy = destroy;
		this.asListSource = asListSource;
		this.downList = downList;
		this.installationFailure = installationFailure;
		this.notifyAll = notifyAll;
		this.reset = reset;
		this.sizeEnd = sizeEnd;
		this.concurrency = concurrency;
		this.positionBegin = positionBegin;
	}

	@Override
	public final Object invoke(Object composer, Object changed) {
		// Arguments are positional, so swapping same-typed values such as the four boolean flags
		// or the three trailing ints would compile but send them to the wrong slots. composer and
		// changed are cast and throw ClassCastException on other types.
		return WordOrderChoiceComposableKt.WordOrderChoiceFull(this.items, this.source, this.flagA, this.flagB, this.flagC,
						this.flagD, this.istanceCreate, this.destroy, this.asListSource, this.downList,
						this.installationFailure, this.notifyAll, this.reset, this.sizeEnd,
						this.concurrency, this.positionBegin,
						(j_2)composer, (Integer)changed);
	}

}
