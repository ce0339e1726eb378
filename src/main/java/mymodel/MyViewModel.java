package mymodel;

import androidx.lifecycle.ViewModel;

/**
 * The "my" tab's view model. The tab keeps its data in the fragment, so it holds nothing.
 */
public class MyViewModel extends ViewModel {
}
