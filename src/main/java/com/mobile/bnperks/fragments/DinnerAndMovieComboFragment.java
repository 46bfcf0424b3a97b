package com.mobile.bnperks.fragments;

// The dinner-and-movie combo: the product details of the combo product
public class DinnerAndMovieComboFragment extends ProductDetailsFragment {

    public DinnerAndMovieComboFragment withComboId(String id) {
        setArguments(withProduct(id, 1).getArguments());
        return this;
    }
}
