/*
 * Callback contract for ExpandableLayout, called on every animation frame and on each direct
 * setExpanded.
 */
package com.dalsafen.customview;

/**
 * Told by an ExpandableLayout of each step while it opens or closes: the fraction shown (0 closed,
 * 1 open) and the state (ExpandableLayout.COLLAPSED, COLLAPSING, EXPANDING or EXPANDED).
 */
public interface ExpansionListener
{
    void onExpansionUpdate(float expansionFraction, int state);
}
