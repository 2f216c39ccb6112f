# Imported recording (newstat): the chart above, the statistic layout (loaded by the code) in the scroll view.
# LS_newstat splits them side by side in landscape.
panel dia root 0 0 320 230 color=#FFEEEEEE
scrollview scrollview1 root 0 230 320 160 innerheight=360
