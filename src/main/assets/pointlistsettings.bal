# The points of an imported recording (listpoints): one label in a scroll view, one point a line.
scrollview scrollview1 root 0 0 -1 -1 innerheight=400
label label1 scrollview1 10 5 300 390 textsize=16 gravity=left|top
