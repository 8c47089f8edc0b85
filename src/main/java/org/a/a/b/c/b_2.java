package org.a.a.b.c;

/**
 *  {@link a_2}的默认实现。
 *
 */
public final class b_2 extends a_2
{
}
