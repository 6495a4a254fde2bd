/*
 * Builds a filter panel where the user picks an origin, a destination and any number of weights
 * from a fixed grid, then hands them to a listener as one FilterCondition. initViews inflates the
 * layout once and wires the click handlers. The origin and destination rows only launch chooser
 * activities through the injected ActivityLauncher objects. The chosen cities come back through
 * setOriginValue and setDestinationValue, which store them in the shared condition and show them.
 * Weight choices live in the adapter's selectedValues list, which is attached to the condition
 * only when the filter button is pressed.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;
import com.sf.framework.activities.DestinationChooseActivity;
import com.sf.framework.activities.OriginChooseActivity;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;
import java.util.List;

public class FilterConditionView extends LinearLayout {

    private TextView originValueView;
    private TextView destinationValueView;

    private View originItemView;
    private View destinationItemView;
    
    private View filterButton;
    private View resetButton;

    private GridView gridView;                               

    private ActivityLauncher originActivitySwitch;
    private ActivityLauncher destinationActivitySwitch;
    
    private OnFilterListener filterListener;
    
    private OnCancelListener cancelListener;

    /**
     * One condition object is reused for every filter press, and the listener receives this same
     * instance each time.
     */
    private FilterCondition condition = new FilterCondition();
    
    private WeightAdapter weightAdapter;

    public FilterConditionView(Context context) {
        super(context);
        initViews();
    }

    public FilterConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FilterConditionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnFilterListener(OnFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.filter_window_layout, this, true);
        
        originItemView = view.findViewById(R.id.origin_address_item_view);
        originValueView = (TextView) view.findViewById(R.id.origin_address_value_view);

        destinationValueView = (TextView) view.findViewById(R.id.destination_address_value_view);
        destinationItemView = view.findViewById(R.id.destination_address_item_view);

        filterButton = view.findViewById(R.id.filter_button);
        resetButton = view.findViewById(R.id.reset_button);

        gridView = (GridView) view.findViewById(R.id.grid_view);
        
        weightAdapter = new WeightAdapter(getContext());
        gridView.setAdapter(weightAdapter);
        
        // Listeners are attached last because they use the views looked up above, which are null
        // until the findViewById calls have run.
        setListeners();
    }


    private void setListeners() {
        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a filter listener the press does nothing, and the cancel callback is not
                // called either.
                if (filterListener != null) {
                    // This assigns the adapter's own list rather than a snapshot, so later check
                    // changes keep altering the list the listener already holds.
                    condition.values = weightAdapter.selectedValues;
                	filterListener.onFilterChanged(condition);
                    // The cancel listener is notified only after the filter listener has received
                    // the condition.
                    if (cancelListener != null) cancelListener.onCancel();
                }
            }
        });

        originItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only launches the chooser; the chosen city arrives later through
                // setOriginValue. The launcher must have been set through
                // setOnOriginActivitySwitch before the row is tapped.
                originActivitySwitch.openActivity(OriginChooseActivity.class);
            }
        });

        destinationItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                destinationActivitySwitch.openActivity(DestinationChooseActivity.class);
            }
        });
        // Tapping the transparent layer hides the panel and reports a cancel, but unlike the
        // filter button it passes no condition.
        findViewById(R.id.transparent_over_layer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.INVISIBLE);
                if (cancelListener != null) cancelListener.onCancel();
            }
        });
    }

    /**
     * Unchecks every weight option and replaces the four city fields with fresh empty objects, so
     * the condition holds no nulls after a reset. The two text rows are blanked to match.
     */
    public void reset() {
    	weightAdapter.clearSelection();
    	
    	condition.originCity = new CityResult();
		condition.originExt = new CityExtResult();
		condition.destinationCity = new CityResult();
		condition.destinationExt = new CityExtResult();
		clearValues();
    }

	private void clearValues() {
		originValueView.setText("");
		destinationValueView.setText("");
	}

    public void setOnOriginActivitySwitch(ActivityLauncher activitySwitch) {
        this.originActivitySwitch = activitySwitch;
    }
    
    public void setDestinationActivitySwitch(ActivityLauncher activitySwitch) {
        this.destinationActivitySwitch = activitySwitch;
    }
    
    public void setOnCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}

	/**
	 * The row reads extension name, a dash, then city name; for example, an extension named A and
	 * a city named B show "A-B". Both arguments must be non-null because their names are read.
	 */
	public void setOriginValue(CityResult cityResult, CityExtResult cityExt) {
		condition.originCity = cityResult;
		condition.originExt = cityExt;
        originValueView.setText(cityExt.getName() + "-" +cityResult.getName());
    }

    public void setDestinationValue(CityResult cityResult, CityExtResult cityExt) {
    	condition.destinationCity = cityResult;
    	condition.destinationExt = cityExt;
    	destinationValueView.setText(cityExt.getName() + "-" +cityResult.getName());
    }

    /**
     * The chosen cities and weights, as the filter listener receives them.
     */
    public static class FilterCondition {
        public CityResult originCity;
        public CityExtResult originExt;

        public CityResult destinationCity;
		public CityExtResult destinationExt;
        
        /**
         * After a filter press this is the adapter's selectedValues list itself, and before the
         * first press it is null.
         */
        public List<Double> values;
    }
    
    /**
     * Grid adapter over the nine fixed weight options. Each cell is a WeightButton whose checked
     * state is mirrored into the option's selected flag and into selectedValues.
     */
    private class WeightAdapter extends ItemListAdapter   {
        private final List<WeightOption> weights = Arrays.asList(
        		new WeightOption(1.0),
        		new WeightOption(1.5),
        		new WeightOption(3.5),
        		new WeightOption(5.0),
        		new WeightOption(7.0),
        		new WeightOption(10.0),
        		new WeightOption(14.0),
        		new WeightOption(20.0),
        		new WeightOption(30.0)
    		);

        /**
         * Holds the chosen weights in the order they were checked. For example, checking 1.5, then
         * 3.5, then unchecking 1.5 leaves [3.5].
         */
        private final List<Double> selectedValues = Lists.newArrayList();

        protected void bindButton(final WeightButton button, final int position) {
            // A recycled button gets a new listener on every bind, capturing the current position
            // and replacing the listener from its previous position.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                	WeightOption option = (WeightOption) getItem(position);
					option.setSelected(isChecked);
					
                	if (isChecked) {
                		// Boxing with Double.valueOf lets remove below find the entry by value
                		// equality.
                		selectedValues.add(Double.valueOf(option.value));
                	} else {
                		selectedValues.remove(Double.valueOf(option.value));
                	}
                	button.setModel(option);
                }
            });
            button.setModel((WeightOption) getItem(position));
        }
        
        protected WeightButton createButton(ViewGroup parent) {
            return new WeightButton(parent.getContext());
        }
        
		/**
		 * Resets only each option's selected flag, then redraws the grid through
		 * notifyDataSetChanged.
		 */
		public void clearSelection() {
			for (WeightOption selectedOption : weights) {
				selectedOption.setSelected(false);
			}
			
    		notifyDataSetChanged();
		}

		public WeightAdapter(Context context) {
			super(context);
			setItems(weights);
		}
		
		@Override
        protected View createView(ViewGroup viewGroup) {
            return createButton(viewGroup);
        }

        @Override
        protected void bindView(View view, int i) {
            bindButton((WeightButton) view, i);
        }
        
    }
    
    /**
     * A weight in the grid. value is fixed at construction, and only the enclosing view can
     * construct one; selected follows the button's check state.
     */
    public class WeightOption {
        public final double value;
        
        private boolean selected;

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean isSelected) {
			this.selected = isSelected;
		}

		private WeightOption(double value) {
        	this.value = value;
        }
    }
    
    public interface OnFilterListener {
        public void onFilterChanged(FilterCondition condition);
    }
    
    public interface OnCancelListener {
        public void onCancel();
    }
    
}
