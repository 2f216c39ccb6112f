# Tutorial text over the chart (diagramm, only while the tutorial runs).
panel tutorialpanel root 25 120 270 90 color=#FF000000
label tutorialtext tutorialpanel 0 0 270 90 textsize=15 textcolor=#FFFFFFFF gravity=center
