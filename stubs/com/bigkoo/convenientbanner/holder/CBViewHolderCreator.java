// Stand-in for the banner library's holder factory (com.bigkoo.convenientbanner), written from this app's callers.
package com.bigkoo.convenientbanner.holder;

/** Gives the banner a holder for each page it creates. */
public interface CBViewHolderCreator<VH extends Holder> {
    VH createHolder();
}
