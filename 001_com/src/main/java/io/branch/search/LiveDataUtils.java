package io.branch.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

public class LiveDataUtils {
    /**
     * Merges two observables of lists: the first emission of the first source is posted once,
     * later emissions of the second source are posted without the items of its previous emission
     * @param first the source whose first emission initializes the result
     * @param second the source whose later emissions update the result
     * @return the live data list
     */
    public static <T> LiveData<List<T>> mergeLiveLists(LiveData<List<T>> first, LiveData<List<T>> second) {
        MediatorLiveData<List<T>> mediatorLiveData = new MediatorLiveData<>();

        mediatorLiveData.addSource(first, new Observer<List<T>>() {

            public boolean firstEmission = true;

            @Override
            public void onChanged(List<T> serversCache) {
                if (firstEmission) {
                    // Post the first emission to initialize the mediator, ...
                    mediatorLiveData.postValue(serversCache);
                    firstEmission = false;
                } else {
                    // ... then remove the first source on its next emission
                    // (mediatorLiveData's last value is preserved when sources are removed).
                    mediatorLiveData.removeSource(first);
                }
            }

        });

        mediatorLiveData.addSource(second, new Observer<List<T>>() {

            public boolean firstEmission = true;
            public List<T> previousList;

            @Override
            public void onChanged(List<T> serverResult) {
                if (!firstEmission) {
                    // The copy is made before removeAll so the next emission is compared with the
                    // full list; a null serverResult leaves no copy.
                    ArrayList<T> copy = serverResult != null ? new ArrayList<>(serverResult) : null;
                    if (serverResult != null && previousList != null) {
                        // remove the results already present in the previous emission
                        serverResult.removeAll(previousList);
                    }
                    mediatorLiveData.postValue(serverResult);
                    previousList = copy;
                } else {
                    // the first emission of the second source is skipped
                    firstEmission = false;
                }
            }

        });

        return mediatorLiveData;
    }
}
